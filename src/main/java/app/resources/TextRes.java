package app.resources;

import com.BuhlData.MeinBuero2.R;

/** The text colours of the button styles and banner kinds (app.ui.style). */
public final class TextRes {
    public static final int primaryButton = R.color.text_white;
    public static final int secondaryButton = R.color.primary;
    public static final int tertiaryButton = R.color.text_primary;
    public static final int bannerDefault = R.color.text_white;
    public static final int bannerNeutral = R.color.text_primary;
    public static final int bannerNotify = R.color.text_primary;

    private TextRes() {
    }
}
