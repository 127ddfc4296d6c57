/*
 * Writes log lines under ImageTags.TAG through android.util.Log. Every level goes through log,
 * which checks loggingEnabled. debug is also gated by debugEnabled, the only flag that setEnabled
 * changes. Format arguments are applied only when some are given. A throwable's stack trace is
 * appended, and its message is used when no message is passed.
 */
package imaging;

import android.util.Log;

import app.image.ImageTags;

public final class Logger2 {

	private static volatile boolean loggingEnabled = true;
	private static volatile boolean debugEnabled;

	public static void debug(String message, Object... args) {
		if (debugEnabled) {
			log(Log.DEBUG, null, message, args);
		}
	}

	private static void log(int priority, Throwable throwable, String message, Object... args) {
		if (!loggingEnabled) return;

		if (args.length > 0) message = String.format(message, args);
		if (throwable != null) {
			if (message == null) {
				message = throwable.getMessage();
			}
			message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
		}
		Log.println(priority, ImageTags.TAG, message);
	}

	public static void error(String message, Object... args) {
		log(Log.ERROR, null, message, args);
	}

	public static void logException(Throwable throwable) {
		log(Log.ERROR, throwable, null);
	}

	public static void info(String message, Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}

	public static void setEnabled(boolean b) {
		debugEnabled = b;
	}
}
