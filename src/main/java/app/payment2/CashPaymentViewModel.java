/*
 * Takes PaymentData from a Bundle and posts a cash payment for it. loadPayment and pay each run on
 * a new thread. The loaded value is held in viewModel; processPayment reads it and routes it by
 * source type to the receipt or order endpoint, and postPayment reports readiness or an error back
 * on that same viewModel. A payment whose total is zero or less is settled and posted right after
 * loading, without a call to pay.
 */
package app.payment2;

import android.os.Bundle;

import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;

import org.json.JSONException;

public class CashPaymentViewModel extends DataViewModel<PaymentData> {
    // Set when a payment with nothing to pay was saved without user interaction
    private boolean autoSave;

    public void loadPayment(Bundle paymentData) {
        new Thread(() -> onPaymentData(paymentData)).start();
    }

    public void pay() {
        new Thread(() -> processPayment()).start();
    }

    @Override
    protected void onAction(String action) {

    }

    private void processPayment() {
        viewModel.setPending("save", false);

        switch (getValue().getType()) {
            case PaymentData.SOURCE_TYPE_RECEIPT:
                postPayment("/invoice/cash", getValue());
                break;

            case PaymentData.SOURCE_TYPE_ORDER:
                postPayment("/order/{{id}}/cashInvoice", getValue());
                break;

            default:
                // Any type other than the two source constants is rejected with code -2, and
                // nothing is posted.
                viewModel.setError(new ApiError(-2, "invalid source type"));
        }
    }

    private void handlePaymentData(Bundle paymentData) {
        // The key matches the one PaymentData.toBundle writes; without it the load fails with code
        // -10.
        if (paymentData.containsKey("paymentData")) {
            ((ValueViewModel) viewModel).setValue(paymentData.getParcelable("paymentData"));
            viewModel.setReady("load");

            // nothing to pay: settle immediately and save without user interaction
            if (viewModel.getValue().getTotal() <= 0.0) {
                // Paying exactly the total, for example -3.00, makes setPaidAmount record 3.00 as
                // change.
                viewModel.getValue().setPaidAmount(viewModel.getValue().getTotal());
                autoSave = true;

                processPayment();
            }
        } else {
            viewModel.setErrorCode(-10);
        }
    }

    private void postPayment(String path, PaymentData data) {
        try {
            final BackendRequest.Response response = new BackendRequest().setTimeout(90000)
                    .setUrl(path)
                    .setId(data.getOrderId())
                    .setJsonBody(data.toJson())
                    .post()
                    .execute();

            if (response.isNotFailed()) {
                // On success the note takes the response data's path value, or an empty string if
                // that key is absent, before save is marked ready.
                data.setNote(JsonWrapper.getData(response.asJson()).optString(REQUEST_PDF_PATH));
                viewModel.setReady("save");
            } else {
                viewModel.setError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("PaymentBaseViewModel", "pay()", e);
            }
            viewModel.setErrorCode(-8);
        }
    }

    private void onPaymentData(Bundle paymentData) {
        handlePaymentData(paymentData);
    }

    //----------------------------------------------------------------------------------------------
    private static final String REQUEST_PDF_PATH = "path";
}
