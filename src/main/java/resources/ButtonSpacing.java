/*
 * Exposes the circuit library's button spacing dimension resource ids as constants, each an id to
 * resolve against resources rather than a size.
 */
package resources;

import com.fenvevo.designlib.circuitui.R;

/**
 * Spacings of the circuit design buttons.
 */
public final class ButtonSpacing {
    public static final int minWidth = R.dimen.circuit_button_min_width;
    public static final int gigaPadding = R.dimen.circuit_button_giga_padding;
    public static final int kiloPadding = R.dimen.circuit_button_kilo_padding;
    public static final int iconPadding = R.dimen.circuit_button_icon_padding;

    private ButtonSpacing() {
    }
}
