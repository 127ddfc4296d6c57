package imaging;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

	/** Total size assumed when the stream reports none (500 KB) */
	private static final int DEFAULT_MAX_IMAGE_TOTAL_SIZE = 512000;

	/**
	 * Copies all available data from in to out without closing any stream.
	 *
	 * @return true if stream copied successfully
	 */
	public static boolean copyStream(InputStream is, OutputStream os, ContinueCheck continueCheck, int bufferSize) throws IOException {
		int current = 0;
		// available() is only an estimate; total is used just for progress percentages.
		int total = is.available();
		if (total <= 0) {
			total = DEFAULT_MAX_IMAGE_TOTAL_SIZE;
		}

		final byte[] bytes = new byte[bufferSize];
		int count;
		// Checking before the first read lets the caller cancel an unread stream. A false return
		// leaves both streams open with partial data already written.
		if (checkProgress(continueCheck, current, total)) return false;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (checkProgress(continueCheck, current, total)) return false;
		}
		os.flush();
		return true;
	}

	public static void drainQuietly(InputStream is) {
		byte[] buffer = new byte[32768];
		int c;

		try {
			// Reads to the end and discards the data; read errors are ignored and the stream is
			// always closed.
			while ((c = is.read(buffer, 0, buffer.length)) != -1) {
			}
		} catch (IOException ignored) {
		} finally {
			closeQuietly(is);
		}
	}

	private static boolean checkProgress(ContinueCheck continueCheck, int current, int total) {
		// Stops only when the callback declines and under 75% is read, so later copies always
		// finish. With the 512000 default, 400000 bytes is 78% and continues.
		return continueCheck != null && !continueCheck.isContinuing(current, total) && (current * 100 / total < 75);
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Callback deciding whether reading of a stream should go on.
	 */
	public interface ContinueCheck {

		/**
		 * @param current Current stream position (bytes)
		 * @param total Expected stream size (bytes)
		 * @return {@code true} - if reading should be continued; {@code false} - if reading should be stopped
		 */
		boolean isContinuing(int current, int total);
	}
}
