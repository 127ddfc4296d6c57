/*
 * Defers one boolean preference read until call runs, so it can be handed to an executor.
 */
package preferences;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class BooleanPrefCallable implements Callable<Boolean> {
    @Override
    public final Boolean call() throws Exception {
        // defaultValue is unboxed to the primitive that getBoolean takes, so a null default throws
        // NullPointerException here.
        return preferences.getBoolean(key, defaultValue);
    }

    private final Boolean defaultValue;
    private final String key;
    private final SharedPreferences preferences;

    BooleanPrefCallable(SharedPreferences sharedPreferences, String key, Boolean defaultVal) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultVal;
    }
}
