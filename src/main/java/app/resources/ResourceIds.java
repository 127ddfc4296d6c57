package app.resources;

import com.BuhlData.MeinBuero2.R;

public final class ResourceIds {

    /**
     * Fixed integer resource ids for a title and a message, set when the class loads.
     */
    public static final int titleResId;
    public static final int messageResId;

    /** Backgrounds of the button styles. */
    public static final int primaryButton = R.drawable.button_primary_rounded;
    public static final int secondaryButton = R.drawable.navigation_button_rounded;
    public static final int tertiaryButton = R.drawable.background_even;
    /** Titles of the dialog kinds. */
    public static final int dialogConfirm = R.string.confirm;
    public static final int dialogNeutral = R.string.info;
    public static final int dialogNotify = R.string.warning;
    public static final int dialogAlert = R.string.error;
    /** The colour used when a style names none. */
    public static final int fallbackColor = R.color.status_info;

    static {
        titleResId = 2132082982;
        messageResId = 2132083209;
    }
}
