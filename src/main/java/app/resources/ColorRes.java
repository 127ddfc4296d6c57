/*
 * Maps each message, dialog and banner kind to a colour resource id. Several kinds share one
 * colour, so these ids cannot tell those kinds apart.
 */
package app.resources;

import com.BuhlData.MeinBuero2.R;

/** The accent colours of the message, dialog and banner kinds (app.ui.style). */
public final class ColorRes {
    public static final int confirm = R.color.status_success;
    public static final int alert = R.color.toast_alert;
    public static final int notify = R.color.status_warning;
    public static final int dialogNeutral = R.color.status_info;
    public static final int bannerNeutral = R.color.background_secondary;
    public static final int promo = R.color.golden_color;
    public static final int special = R.color.azure_golden;
    /**
     * Same resource as dialogNeutral.
     */
    public static final int systemMessage = R.color.status_info;
    /**
     * Same resource as promo.
     */
    public static final int promotionalMessage = R.color.golden_color;

    private ColorRes() {
    }
}
