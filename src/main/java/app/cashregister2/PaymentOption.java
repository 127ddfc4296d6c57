/*
 * Immutable description of one payment choice at checkout: whether it can be picked, its payment
 * type key, the Screen to open, an icon resource and a display title. PaymentOptionsViewModel
 * creates them and PaymentOptionAdapter displays them.
 */
package app.cashregister2;

import app.cashregister4.Screen;

public class PaymentOption {
    private final boolean enabled;
    private final String paymentType;
    private final Screen paymentMethod;
    private final int iconResId;
    private final String title;

    public PaymentOption(boolean enabled, String paymentType, Screen paymentMethod, int iconResId, String title) {
        this.enabled = enabled;
        this.paymentType = paymentType;
        this.paymentMethod = paymentMethod;
        this.iconResId = iconResId;
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public Screen getPaymentMethod() {
        return paymentMethod;
    }

    public String getTitle() {
        return title;
    }
}
