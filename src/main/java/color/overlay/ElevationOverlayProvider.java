/*
 * Tints theme colours to show elevation: the higher a surface sits, the more of the theme surface
 * colour is blended in, with a faint overlay colour laid on top. The Context constructor reads the
 * enable flag, the three colours and the screen density once, and later calls use those values.
 * applyOverlayIfEnabled and getThemedColor only change a colour that equals the theme background.
 * compositeColor does the blending, with its strength taken from calculateOverlayAlphaFraction.
 */
package color.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import theme.ThemeHelper;

import color.AttributeUtils;

import app.styleable.AppAttr;

public class ElevationOverlayProvider
{
    /**
     * Rounds 0.020000001 × 255 = 5.1 down to 5, a barely visible alpha for the overlay layer.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(0.020000001 * 255);

    private final int backgroundColor;
    private final int surfaceColor;
    private final int overlayColor;

    private final float density;
    private final boolean enabled;

    public ElevationOverlayProvider(Context context)
    {
        this(
                ThemeHelper.getBoolean(context, AppAttr.elevationOverlayEnabled, false),

                AttributeUtils.getInt(context, AppAttr.surfaceColor, 0),
                AttributeUtils.getInt(context, AppAttr.overlayColor, 0),
                AttributeUtils.getInt(context, AppAttr.backgroundColor, 0),

                context.getResources().getDisplayMetrics().density);
    }

    public float calculateOverlayAlphaFraction(float elevation)
    {
        // A zero or negative density or elevation means no overlay, and the density check also
        // avoids dividing by zero below.
        if (this.density <= 0.0F || elevation <= 0.0F)
        {
            return 0.0F;
        }
        else
        {
            // Elevation is divided by density to get dp; e.g. 8 px at density 2 is 4 dp, ln(5) ≈
            // 1.609, 4.5 × 1.609 + 2 ≈ 9.24, giving 0.0924. Any positive elevation gives at least
            // 0.02.
            float alphaFraction = (4.5F * (float) Math.log1p(elevation / this.density) + 2.0F) / 100.0F;
            return Math.min(alphaFraction, 1.0F);
        }
    }

    public int compositeColor(int color, float elevation)
    {
        float overlayAlphaFraction = this.calculateOverlayAlphaFraction(elevation);
        int alpha = Color.alpha(color);

        // Blending works on the opaque colour, and the caller's alpha is put back at the end.
        color = AttributeUtils.blendColors(ColorUtils.setAlphaComponent(color, 255), this.surfaceColor, overlayAlphaFraction);

        if (overlayAlphaFraction > 0.0F && overlayColor != Color.TRANSPARENT)
        {
            color = AttributeUtils.compositeColors(color, ColorUtils.setAlphaComponent(this.overlayColor, OVERLAY_ALPHA));
        }

        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public int applyOverlayIfEnabled(int color, float elevation)
    {
        return enabled && this.isBackgroundColor(color) ? this.compositeColor(color, elevation) : color;
    }

    private boolean isBackgroundColor(int color)
    {
        // Only an opaque backgroundColor can ever match, because the alpha here is forced to 255.
        return ColorUtils.setAlphaComponent(color, 255) == backgroundColor;
    }

    public int getThemedColor(float toolbarElevation)
    {
        return applyOverlayIfEnabled(backgroundColor, toolbarElevation);
    }

    public ElevationOverlayProvider(boolean enabled, int surfaceColor, int overlayColor, int backgroundColor, float density)
    {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.density = density;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
