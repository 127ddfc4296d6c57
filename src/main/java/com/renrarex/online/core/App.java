/*
 * Application subclass that keeps process-wide static state: the application instance, a
 * preferences-backed client, the configured and resolved API base URLs, and an in-memory token.
 * onCreate fills these in a set order and then initialises the helper and SDK classes it imports.
 * The resolved URL is the configured one unless development settings are enabled, in which case
 * their URL replaces it. Both URLs are normalised to end in a slash.
 */
package com.renrarex.online.core;

import android.app.Application;
import android.content.Context;

import com.BuhlData.MeinBuero2.R;
import com.geniusscansdk.core.GeniusScanSDK;
import com.geniusscansdk.core.LicenseException;
import com.fenvevo.merchant.reader.api.SumUpState;

import app.analytics.FirebaseDeviceHelper;
import app.analytics2.PendoHelper;
import app.development.DevelopmentSettings;
import app.log.AppLog;
import app.preferences.AppPreferences;

public class App extends Application {

    private static Application application;
    private static AppPreferences apiClient;

    private static String apiUrl;
    private static String resolvedUrl;
    private static String token;

    /**
     * Normalises the end of a URL: "a" becomes "a/", "a//" loses one slash to "a/", and "a///"
     * only drops to "a//". The argument must be non-null, since endsWith is called on it directly.
     */
    public static String withTrailingSlash(String url) {

        String result;

        if (url.endsWith("//")) {
            result = url.substring(0, url.length() - 1);
        } else if (!url.endsWith("/")) {
            result = url + "/";
        } else {
            result = url;
        }

        return result;
    }

    /**
     * Recomputes resolvedUrl right away, so callers get the new base URL from getResolvedUrl
     * without a separate refresh.
     */
    public static void setApiUrl(String propApiUrl) {

        apiUrl = withTrailingSlash(propApiUrl);

        updateResolvedUrl();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because getAppContext and getApiVersion read this static field; calling
        // them before onCreate throws a NullPointerException.
        application = this;

        apiUrl = withTrailingSlash(getString(R.string.url_api));

        apiClient = new AppPreferences(this);

        // Must follow the apiUrl assignment above, since updateResolvedUrl starts from apiUrl.
        updateResolvedUrl();

        FirebaseDeviceHelper.requestToken();

        PendoHelper.init(this, isEnabled());

        // A rejected license is only logged, and startup goes on with the remaining
        // initialisation.
        try {
            GeniusScanSDK.init(this, getString(R.string.gs_license));
        } catch (LicenseException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("App", "onCreate() init GeniusScan", ex);
            }
        }

        SumUpState.init(this);
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * True for any non-null token; setToken(null) clears it again.
     */
    public static boolean hasToken() {
        return  token != null;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String propToken) {
        token = propToken;
    }

    /**
     * Formats the url_api_version string resource with two arguments: the literal version string
     * and the api_version_min resource.
     */
    public static String getApiVersion() {
        return getAppContext().getString(R.string.url_api_version, "1.19.6", getAppContext().getString(R.string.api_version_min));
    }

    public static AppPreferences getApiClient() {
        return apiClient;
    }

    public static Context getAppContext() {
        return App.application.getApplicationContext();
    }

    public static String getResolvedUrl() {
        return resolvedUrl;
    }

    /**
     * When development settings are enabled, their URL overrides the configured one. The result is
     * normalised again, so a development URL without a trailing slash also ends in one.
     */
    public static void updateResolvedUrl() {

        String url = apiUrl;

        if (DevelopmentSettings.getInstance().isDevelopmentEnabled()) {
            url = DevelopmentSettings.getInstance().getUrl();
        }

        resolvedUrl = withTrailingSlash(url);
    }
}
