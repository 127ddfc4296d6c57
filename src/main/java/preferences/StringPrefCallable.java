/*
 * Defers one string preference read until call runs, so it can be handed to an executor.
 */
package preferences;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class StringPrefCallable implements Callable<String> {
    @Override
    public final String call() throws Exception {
        // Returns defaultValue when the key is absent; unlike the number readers, a null default
        // is allowed and simply passes through.
        return preferences.getString(key, defaultValue);
    }

    private final String defaultValue;
    private final String key;
    private final SharedPreferences preferences;

    StringPrefCallable(SharedPreferences sharedPreferences, String key, String defaultVal) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultVal;
    }
}
