package resources;

import com.fenvevo.designlib.circuitui.R;

/**
 * Icons of the circuit design buttons.
 */
public final class ButtonIcons {
    public static final int chevron = R.drawable.ic_next;

    private ButtonIcons() {
    }
}
