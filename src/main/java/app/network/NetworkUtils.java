/*
 * Reports whether the device has a connected active network, which BackendRequest.execute checks
 * before calls that require a connection. The ConnectivityManager is fetched once from the app
 * context and cached in a static field.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrarex.online.core.App;

import app.log.AppLog;

public class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    /**
     * Synchronized so that concurrent first calls fetch and store the service only once.
     */
    private static synchronized ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)App.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Returns false when there is no active network or when the lookup throws; the exception is
     * only logged.
     */
    public static boolean isConnected() {
        boolean result = false;
        try {
            NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
            result = networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("NetworkUtils", "isConnected()", ex);
            }
        }
        return result;
    }
}
