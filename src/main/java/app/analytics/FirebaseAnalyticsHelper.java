package app.analytics;

import android.os.Bundle;

import app.development.DevelopmentSettings;
import app.log.AppLog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrarex.online.core.App;

/**
 * Contains static helper methods for logging custom analytic events on the Firebase server.
 */
public class FirebaseAnalyticsHelper {

    //region -- methods --

    /**
     * Saves a custom analytics event with the given name and parameter values.
     *
     * @param event  The custom event name.
     * @param params The custom parameter values.
     */

    public static void sendEvent(String event, Bundle params) {
        // Logged before the development check, so the debug log lists the event whether or not it
        // is sent.
        if (AppLog.isLoggingEnabled()) AppLog.debug("FirebaseAnalyticsHelper", String.format("event(%s)", event));

        // Events reach Firebase only when development mode is off; otherwise only an info entry is
        // logged.
        if (!DevelopmentSettings.getInstance().isDevelopmentEnabled()) {
            // Not sent in development mode
            FirebaseAnalytics.getInstance(App.getAppContext()).logEvent(event, params);
        } else {
            if (AppLog.isLoggingEnabled()) AppLog.info("FirebaseAnalyticsHelper", "event() dev mode enabled => not sent");
        }
    }

    /**
     * Saves a custom analytics event.
     *
     * @param type The event type.
     */
    public static void logEvent(AnalyticsEvent type) {
        // An empty Bundle is passed, never null.
        logEventWithParams(type, new Bundle());
    }

    /**
     * Saves a custom analytics event with related parameter values.
     *
     * @param type   The event type.
     * @param params The parameter values.
     */
    public static void logEventWithParams(AnalyticsEvent type, Bundle params) {
        // The enum does not override toString, so this is the constant's name.
        sendEvent(type.toString(), params);
    }

    //endregion
}
