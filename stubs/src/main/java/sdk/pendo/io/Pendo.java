// Stand-in for the Pendo product analytics SDK (sdk.pendo.io), which no registry serves: no analytics server behind it; the session is kept in memory.
package sdk.pendo.io;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the session in memory, with no analytics server behind it.
 */
public final class Pendo {

    public static final class PendoOptions {
        private final boolean debugModeEnabled;

        private PendoOptions(boolean debugModeEnabled) {
            this.debugModeEnabled = debugModeEnabled;
        }

        public static final class Builder {
            private boolean debugModeEnabled;

            public Builder setDebugModeEnabled(boolean enabled) {
                debugModeEnabled = enabled;
                return this;
            }

            public PendoOptions build() {
                return new PendoOptions(debugModeEnabled);
            }
        }
    }

    private static final String deviceId = UUID.randomUUID().toString();
    private static String visitorId;
    private static String accountId;
    private static final Map<String, Object> accountData = new HashMap<>();

    private Pendo() {
    }

    /**
     * Starts the SDK. Without an app key it cannot start and reports the failure.
     */
    public static void setup(Application application, String appKey, PendoOptions options, PendoPhasesCallbackInterface callback) {
        // Reports at once, failing only on a null or empty key; application and options go unused.
        if (callback != null) {
            callback.onInitStarted();
            if (appKey == null || appKey.isEmpty()) {
                callback.onInitFailed();
            } else {
                callback.onInitComplete();
            }
        }
    }

    /**
     * visitorData is ignored here.
     */
    public static synchronized void startSession(String visitor, String account, Map<String, Object> visitorData, Map<String, Object> accountDataMap) {
        visitorId = visitor;
        accountId = account;
        accountData.clear();
        if (accountDataMap != null) {
            accountData.putAll(accountDataMap);
        }
    }

    public static synchronized void endSession() {
        visitorId = null;
        accountId = null;
        accountData.clear();
    }

    public static synchronized void setAccountData(Map<String, Object> data) {
        accountData.putAll(data);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static synchronized String getVisitorId() {
        return visitorId;
    }
}
