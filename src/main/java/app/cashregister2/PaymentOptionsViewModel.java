/*
 * Builds the payment choices for a checkout from the cash register settings and the passed payment
 * data, away from the calling thread. The thread started by loadPaymentOptions marks "load"
 * pending, reads the PaymentData from the arguments, adds options per the settings and publishes
 * them as a PaymentOptionList, or sets error code -10 when no payment data was passed.
 * getPaymentData returns null until a build has read the arguments.
 */
package app.cashregister2;

import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import app.payment2.PaymentData;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;

import settings.CashRegisterSettings;

public class PaymentOptionsViewModel extends DataViewModel<PaymentOptionList> {

    private PaymentData paymentData;

    // --- PaymentOptionsViewModel ---

    @Override
    protected void onAction(String action) {
    }

    private void buildPaymentOptions(CashRegisterViewModel crvm, Bundle args) {
        viewModel.setPending("load", true);
        // args must not be null here, as containsKey is called on it directly.
        if (args.containsKey("paymentData")) {
            ArrayList<PaymentOption> options = new ArrayList<>();
            CashRegisterSettings crs = crvm.getReceiptState().getValue();
            paymentData = args.getParcelable("paymentData");
            if (crs.isUseCash()) {
                options.add(new PaymentOption(
                        true,
                        "cash",
                        Screen.PAYMENT_CASH,
                        R.drawable.ic_payment_cash,
                        App.getAppContext().getString(R.string.cash_register_payment_cash)));
            }
            // Cashless options only appear for a positive total. Example: total 0 with cash on
            // yields just the cash option; total 25 with cash on and SumUp off yields cash plus a
            // disabled SumUp entry, and credit is added only when enabled.
            if (paymentData.getTotal() > 0) {
                // sumup
                options.add(new PaymentOption(
                        crs.isUseSumUp(),
                        "cashless",
                        Screen.PAYMENT_SUMUP,
                        R.drawable.ic_sumup,
                        App.getAppContext().getString(R.string.cash_register_sumup)));

                // credit
                if (crs.isUseCredit()) {
                    options.add(new PaymentOption(
                            true,
                            "cashless",
                            Screen.PAYMENT_CREDIT,
                            R.drawable.ic_payment_credit,
                            crs.getCreditName()));
                }
            }
            ((ValueViewModel) viewModel).setReadyWithValue("load", new PaymentOptionList(options));
        } else {
            viewModel.setErrorCode(-10);
        }
    }

    private void buildPaymentOptionsAsync(CashRegisterViewModel crvm, Bundle args) {
        buildPaymentOptions(crvm, args);
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public void loadPaymentOptions(CashRegisterViewModel crvm, Bundle args) {
        new Thread(() -> buildPaymentOptionsAsync(crvm, args)).start();
    }
}
