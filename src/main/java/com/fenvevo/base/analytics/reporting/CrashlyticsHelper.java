/*
 * Forwards crash data to Firebase Crashlytics. The instance methods set the user id and record
 * non-fatal exceptions, while the static helpers send custom keys only from a fixed allow-list.
 * Each call fetches the Crashlytics instance afresh, so no state is kept in fields.
 */
package com.fenvevo.base.analytics.reporting;

import logging.Logger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

public class CrashlyticsHelper implements CrashTracker {

    /**
     * Only these three names get past the switches below: the first two take int values and the
     * third takes a boolean.
     */
    public static final String CUSTOM_KEY_COUNT = "count";
    public static final String CUSTOM_KEY_RESULT_COUNT = "result_count";
    public static final String CUSTOM_KEY_IS_CANCELLED = "is_cancelled";

    @Inject
    public CrashlyticsHelper() {
        // empty
    }

    @Override
    public void setUserIdentifier(String identifier) {
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    @Override
    public void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void setCustomKeyIntValue(String key, int value) {
        // A String switch on a null key throws NullPointerException before any case is checked.
        // Example: setCustomKeyIntValue("count", 3) logs and sends 3, while "is_cancelled" passed
        // here falls to default and throws.
        switch (key) {
            case CUSTOM_KEY_COUNT:
            case CUSTOM_KEY_RESULT_COUNT:
                Logger.log("Sending Crashlytics custom key: " + key
                        + " with value: " + value);
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
                break;
            default:
                throw new IllegalStateException("Invalid Crashlytics custom key with int value: "
                        + key + ". Do NOT add another key without public discussion, there is a "
                        + "limit of 64 keys and they cannot be deleted");

        }
    }

    public static void setCustomKeyBooleanValue(String key, boolean value) {
        switch (key) {
            case CUSTOM_KEY_IS_CANCELLED:
                Logger.log("Sending Crashlytics custom key: " + key
                        + " with value: " + value);
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
                break;
            // Any key other than is_cancelled throws, including the two int-only keys, and nothing
            // is sent to Crashlytics.
            default:
                throw new IllegalStateException("Invalid Crashlytics custom key with boolean " +
                        "value: "
                        + key + ". Do NOT add another key without public discussion, there is " +
                        "a limit of 64 keys and they cannot be deleted");

        }
    }
}
