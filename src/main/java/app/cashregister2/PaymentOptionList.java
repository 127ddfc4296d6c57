/*
 * Wraps the options built by PaymentOptionsViewModel as its loaded value, keeping the given list
 * without copying.
 */
package app.cashregister2;

import java.util.ArrayList;

public class PaymentOptionList {
    private final ArrayList<PaymentOption> options;

    public PaymentOptionList(ArrayList<PaymentOption> options) {
        this.options = options;
    }

    public ArrayList<PaymentOption> getOptions() {
        return options;
    }
}
