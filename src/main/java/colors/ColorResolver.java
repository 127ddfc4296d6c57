package colors;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resolves a colour resource, using the fallback resource when the first is not set.
 */
public final class ColorResolver {
    private ColorResolver() {
    }

    public static int resolve(int colorRes, Context context, int fallbackRes) {
        return ContextCompat.getColor(context, colorRes != 0 ? colorRes : fallbackRes);
    }
}
