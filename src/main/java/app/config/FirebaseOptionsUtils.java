/*
 * Provides two static helpers: a lookup across parallel key and value arrays, and resolution of
 * the google_app_id value for a context.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import h4.p_2;

import app.config.m_2;

public final class FirebaseOptionsUtils {
    /**
     * Returns the value paired with the first matching key, or null if no key matches.
     */
    public static String lookupInArrays(String key, String[] keys, String[] values) {
        p_2.j(keys);
        p_2.j(values);
        // Only indices present in both arrays are searched. With 3 keys and 2 values, a match at
        // index 2 is ignored and null is returned. A null key matches a null entry.
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            if ((key == null && candidate == null) || (key != null && key.equals(candidate))) {
                return values[i];
            }
        }
        return null;
    }

    public static String resolveGoogleAppId(Context context, String name, String value) {
        p_2.j(context);
        // TextUtils.isEmpty is true for both null and "", so either one is replaced by
        // m_2.a(context) before being passed on.
        return m_2.b("google_app_id", context.getResources(), TextUtils.isEmpty(value) ? m_2.a(context) : value);
    }
}
