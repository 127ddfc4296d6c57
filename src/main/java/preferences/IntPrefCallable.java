/*
 * Defers one int preference read until call runs, so it can be handed to an executor.
 */
package preferences;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class IntPrefCallable implements Callable<Integer> {
    @Override
    public final Integer call() throws Exception {
        // defaultValue is unboxed to the primitive that getInt takes, so a null default throws
        // NullPointerException here.
        return preferences.getInt(key, defaultValue);
    }

    private final Integer defaultValue;
    private final String key;
    private final SharedPreferences preferences;

    IntPrefCallable(SharedPreferences sharedPreferences, String key, Integer defaultVal) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultVal;
    }
}
