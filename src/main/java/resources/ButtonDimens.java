/*
 * Exposes the circuit library's button dimension resource ids as constants; gigaIconSize and
 * kiloIconSize hold the giga and kilo button height ids.
 */
package resources;

import com.fenvevo.designlib.circuitui.R;

/**
 * Sizes of the circuit design buttons.
 */
public final class ButtonDimens {
    public static final int textSize = R.dimen.circuit_button_text_size;
    public static final int maxWidth = R.dimen.circuit_button_max_width;
    public static final int gigaIconSize = R.dimen.circuit_button_giga_height;
    public static final int kiloIconSize = R.dimen.circuit_button_kilo_height;

    private ButtonDimens() {
    }
}
