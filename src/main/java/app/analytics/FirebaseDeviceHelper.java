package app.analytics;

import app.account.Session;
import app.log.AppLog;
import app.network.BackendRequest;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

/**
 * @category Helper
 *
 * Static helper class for Firebase device (identification) registration.
 */
public class FirebaseDeviceHelper {

    //region -- fields --

    private static String cachedToken  = "";

    //endregion

    //region -- methods --

    /**
     * Registers the current device.
     *
     * @param refreshedToken The token to refresh.
     */
    public static void registerDevice(String refreshedToken) {
        if (AppLog.isLoggingEnabled())  AppLog.debug("FirebaseDeviceHelper", "deviceRegister()");
        // The token is cached even without a login, so registerCachedToken can upload it once a
        // session exists.
        if (!cachedToken.equals(refreshedToken)) cachedToken = refreshedToken;

        if (Session.getInstance().isLoggedIn()) {
            // Each call starts its own thread, so repeated calls can upload at the same time.
            new Thread(() -> uploadToken(refreshedToken)).start();
        } else {
            if (AppLog.isLoggingEnabled())  AppLog.warn("FirebaseDeviceHelper", "deviceRegister() => no login, no device registration!");
        }
    }

    /**
     * Handles the result of a task to receive an instance id.
     *
     * @param task The task.
     */
    private static void handleTokenResult(Task task) {
        if (task.isSuccessful()) {
            if (AppLog.isLoggingEnabled())  AppLog.wtf("FirebaseDeviceHelper", "requestToken() => token received");
            // The task result is used as the token string.
            registerDevice((String) task.getResult());
        } else {
            if (AppLog.isLoggingEnabled())  AppLog.errorWithThrowable("FirebaseDeviceHelper", "requestToken()", task.getException());
        }
    }

    /**
     * Requests an instance id from the Firebase server asynchronously.
     */
    public static synchronized void requestToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> handleTokenResult(task));
    }

    /**
     * Sends the device token on the server.
     *
     * @param token The token to send.
     */
    protected static void sendTokenToServer(String token) {
        // Failures are only logged. There is no retry, and the caller is never told the outcome.
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/device/register")
                    .setJsonBody(new JSONObject().put("token", token))
                    .post().execute();
            if (response.isNotFailed()) {
                if (AppLog.isLoggingEnabled()) AppLog.debug("FirebaseDeviceHelper", "save() => device registered");
            } else {
                if (AppLog.isLoggingEnabled()) AppLog.wtf("FirebaseDeviceHelper", String.format("save() => device register failed: %s", response.getStatusCode()));
            }
        } catch (Exception e) {
            // Subscription with backend failed
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("FirebaseDeviceHelper", "save()", e);
        }
    }

    /**
     * Re-sends the last token received, e.g. after a login when the earlier registerDevice skipped
     * the upload.
     */
    public static void registerCachedToken() {
        if (cachedToken.isEmpty()) return;
        registerDevice(cachedToken);
    }

    /**
     * Returns the last token passed to registerDevice, or the initial empty string.
     */
    public static String getToken() {
        return cachedToken;
    }

    private static void uploadToken(String refreshedToken) {
        sendTokenToServer(refreshedToken);
    }

    //endregion
}
