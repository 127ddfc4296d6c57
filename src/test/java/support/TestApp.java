package support;

import com.renrarex.online.core.App;

import preferences.PreferencesProvider;

/**
 * The app's own Application, started by Robolectric with the development URL setting already
 * pointing at the backend replacement, as a user who had set it would start it.
 */
public class TestApp extends App {

    public static String backendUrl;

    @Override
    public void onCreate() {
        if (backendUrl != null) {
            PreferencesProvider.getDefaultPreferences(this).edit()
                    .putBoolean("pref_development_enabled", true)
                    .putString("pref_development_url", backendUrl)
                    .commit();
        }
        super.onCreate();
    }
}
