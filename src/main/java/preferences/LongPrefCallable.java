/*
 * Defers one long preference read until call runs, so it can be handed to an executor.
 */
package preferences;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class LongPrefCallable implements Callable<Long> {
    @Override
    public final Long call() throws Exception {
        // defaultValue is unboxed to the primitive getLong takes, so a null default throws
        // NullPointerException here.
        return preferences.getLong(key, defaultValue);
    }

    private final Long defaultValue;
    private final String key;
    private final SharedPreferences preferences;

    LongPrefCallable(SharedPreferences sharedPreferences, String key, Long defaultVal) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultVal;
    }
}
