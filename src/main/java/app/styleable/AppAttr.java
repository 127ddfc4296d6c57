/*
 * Maps Material and platform theme attribute ids to short constants; the private constructor keeps
 * the class from being instantiated.
 */
package app.styleable;

/** Theme attributes read by the colour helpers (color.overlay). */
public final class AppAttr {
    public static final int elevationOverlayEnabled = com.google.android.material.R.attr.elevationOverlayEnabled;
    public static final int surfaceColor = com.google.android.material.R.attr.colorSurface;
    public static final int overlayColor = com.google.android.material.R.attr.elevationOverlayColor;
    public static final int backgroundColor = android.R.attr.colorBackground;

    private AppAttr() {
    }
}
