package design;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Size, tint and background helpers of the solo buttons.
 */
public final class DesignUtils {
    private DesignUtils() {
    }

    /**
     * @return the pixel size as a text size in sp for TextView.setTextSize(float)
     */
    public static float scaledTextSize(Resources resources, float pixels) {
        return pixels / resources.getDisplayMetrics().scaledDensity;
    }

    /**
     * @return the dimension resource in pixels
     */
    public static float maxWidthPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /**
     * Tints the drawable with the colour resource.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    public static Drawable getBackgroundDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
