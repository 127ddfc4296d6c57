package color;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/** Colours from theme attributes, and colour mixing. */
public final class AttributeUtils {
    private AttributeUtils() {
    }

    /** The theme's colour (or integer) attribute, or defaultValue when the theme does not set it. */
    public static int getInt(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultValue;
        }
        if (value.resourceId != 0 && (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT)) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /** Mixes two colours: ratio 0 gives the first, 1 the second. */
    public static int blendColors(int color1, int color2, float ratio) {
        return ColorUtils.blendARGB(color1, color2, ratio);
    }

    /** Lays the (translucent) overlay colour over the base colour. */
    public static int compositeColors(int base, int overlay) {
        return ColorUtils.compositeColors(overlay, base);
    }
}
