/*
 * Wraps android.util.Log and prefixes every tag with one of two app prefixes, chosen from
 * App.isEnabled(). The write methods do not check isLoggingEnabled themselves, so callers gate
 * each call on it; the gate follows the development debug mode.
 */
package app.log;

import android.util.Log;

import com.renrarex.online.core.App;

import app.development.DevelopmentSettings;

public class AppLog {
    /**
     * Evaluated once when the class loads, so later changes of App.isEnabled() do not alter the
     * prefix.
     */
    private static final String logPrefix = App.isEnabled() ? "OMO/" : "MBO/";

    /**
     *  What a Terrible Failure
     */
    public static void wtf(String tag, String message) {
        Log.println(Log.ASSERT, AppLog.logPrefix + tag, message);
    }

    public static void debug(String tag, String message) {
        AppLog.debugWithThrowable(tag, message, null);
    }

    public static void debugWithThrowable(String tag, String message, Throwable t) {
        Log.d(AppLog.logPrefix + tag, message, t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(AppLog.logPrefix + tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(AppLog.logPrefix + tag, message);
    }

    /**
     * Asks the development settings on every call rather than caching the answer.
     */
    public static boolean isLoggingEnabled() {
        return DevelopmentSettings.getInstance().isDebugMode();
    }

    public static void verbose(String tag, String message) {
        Log.v(AppLog.logPrefix + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(AppLog.logPrefix + tag, message);
    }
}
