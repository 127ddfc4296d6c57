package app.payment4;

import android.content.Context;
import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.invoice2.InvoiceRepository;
import app.log.AppLog;
import app.model2.BankAccount;
import app.model2.BankTransaction;
import app.model2.DunningNotice;
import app.model2.Invoice3;
import app.model2.TypeLabels;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;

import dunning.DunningRepository;

import java.util.ArrayList;

import org.json.JSONException;

//TODO document
public class PaymentViewModel extends SelectionViewModel<BankTransaction> {

    /**
     * 0 until readArguments runs. Only 1 (invoice) or 2 (credit note) is ever assigned, and
     * loading rejects 0.
     */
    private int paymentMode;
    private String documentType;
    /**
     * Filled on each successful load with active clearing accounts and cash journals only.
     */
    private final ArrayList<BankAccount> cashAccounts;

    private double amountDue;
    private String payerName;
    private double paidAmount;

    public PaymentViewModel() {
        paymentMode = 0;
        documentType = "";
        cashAccounts = new ArrayList<>();

        amountDue = 0.0;
        payerName = "";
        paidAmount = 0.0;
    }

    /**
     * Runs on the background thread started by loadPaymentDataAsync. The invoice is only fetched
     * when no item exists yet; otherwise the empty result is posted.
     */
    private void loadPaymentData() {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PaymentViewModel", "loadAsync()");
        final Result<BankTransaction> result = new Result<>();
        final Result<ArrayList<BankAccount>> bankResult = new BankAccountRepository().loadBankAccounts();

        if (bankResult.isNotFailed()) {
            // Cleared only after the accounts loaded, so a failed load keeps the previous list and
            // repeated loads never duplicate entries.
            synchronized (cashAccounts) {
                cashAccounts.clear();
                for (BankAccount account : bankResult.getData()) {
                    if (account.isAccountActive() && (account.hasAccountType("clearingAccount") || account.hasAccountType("cashJournal"))) {
                        cashAccounts.add(account);
                    }
                }
            }

            // Checked after the account load, so the account options are filled even when the id
            // or mode is missing.
            if (getDataId().isEmpty() || paymentMode == 0) {
                postError(Action.load, -10);
                return;
            } else if (getData() == null) {
                final Result<Invoice3> invoiceResult = new InvoiceRepository().load(!TypeLabels.isInvoice(documentType), getDataId());
                if (invoiceResult.isNotFailed()) {
                    final Invoice3 invoice = invoiceResult.getData();
                    // A missing customer gives an empty payer name. The transaction starts at the
                    // invoice balance.
                    final BankTransaction transaction = new BankTransaction(invoice.getDocumentType(), invoice.getNumber(), invoice.getCustomer() != null ? invoice.getCustomer().getName() : "", invoice.getBalance());

                    amountDue = invoice.getBalance();

                    // Payer name and paid amount change only when dunning details exist; otherwise
                    // they keep their earlier values. paidAmount is reset before summing so a
                    // reload never double-counts. For example, charges of 5.0 and 2.5 give 7.5. If
                    // the dunnings fail to load, paidAmount stays 0.0 without an error.
                    if (invoice.getDunningInfo() != null && invoice.getDunningInfo().getCurrentDunning() != null) {
                        payerName = invoice.getDunningInfo().getCurrentDunning().getLabel();
                        paidAmount = 0.0;

                        Result<ArrayList<DunningNotice>> dunningResult = new DunningRepository().loadDunnings(getDataId());
                        if (dunningResult.isNotFailed()) {
                            for (DunningNotice dunning : dunningResult.getData()) {
                                this.paidAmount += dunning.getCharge();
                            }
                        }
                    }

                    // Only modes 1 and 2 can reach this point, because mode 0 is rejected above.
                    switch (paymentMode) {
                        case 1:
                            transaction.setType("");
                            break;
                        case 2:
                            transaction.setType("payment");
                            break;
                    }
                    result.withData(transaction);
                } else {
                    result.withError(invoiceResult.getError());
                }
            }
        } else {
            result.withError(bankResult.getError());
        }

        deliverResult(Action.load, result);
    }

    private void savePayment() {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PaymentViewModel", "saveAsync()");
        // Saving needs a transaction that was loaded first.
        if (getData() == null) {
            postError(Action.save, -10);
            return;
        }

        try {
            // Any document type other than invoice or credit note leaves the path empty.
            String path = "";
            if (TypeLabels.isInvoice(documentType)) {
                path = "/invoice";
            } else if (TypeLabels.isCreditNote(documentType)) {
                path = "/creditNote";
            }

            final BackendRequest.Response response = new BackendRequest()
                    .setUrlParts(path, getDataId(), "payment")
                    .setJsonBody(getData().toJson())
                    .post()
                    .execute();
            if (response.isNotFailed()) {
                reload(Action.save);
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("PaymentViewModel", "saveAsync()", e);
            // Same error codes as BankAccountRepository: -8 for JSON errors, -2 for anything else.
            postError(Action.save, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("PaymentViewModel", "saveAsync()", e);
            postError(Action.save, -2);
        }
    }

    //region -- create status --

    /**
     * Creates a status object filled with the most important data of this view model.
     *
     * @param context The context of the current Fragment.
     * @return A status with error info or null if the view models data is okay.
     */
    @Override
    public ApiError createStatus(Context context) {
        final ArrayList<FieldError> fieldErrors = new ArrayList<>();

        if (getData() == null) {
            return new ApiError(-10);
        }
        // Only an amount of exactly 0.0 is flagged; negative amounts pass this check.
        if (getData().getAmount() == 0.0) {
            fieldErrors.add(new FieldError("amount", context.getString(R.string.required_field)));
        }
        if (getData().getBankAccountId().isEmpty()) {
            fieldErrors.add(new FieldError("bankAccountId", context.getString(R.string.required_field)));
        }

        // null means every field is valid.
        return fieldErrors.isEmpty()
                ? null
                : new ApiError(fieldErrors);
    }

    //endregion

    //region -- getters and setters --

    /**
     * Returns a bank account list as selection options for the current payment.
     *
     * @return A list of all active clearing accounts and cash journals.
     */
    public ArrayList<SelectInputLayout.StringOption> getCashAccountOptions() {
        ArrayList<SelectInputLayout.StringOption> bankAccountOptions = new ArrayList<>();

        synchronized (cashAccounts) {
            for (BankAccount bankAccount : cashAccounts) {
                // The label is the account name and the value is the account id, in the order of
                // cashAccounts.
                bankAccountOptions.add(new SelectInputLayout.StringOption(bankAccount.getAccountName(), bankAccount.getId()));
            }
        }

        return bankAccountOptions;
    }

    /**
     * Returns a fragments title for shown items.
     *
     * @param context The context of the fragment.
     * @return In case of refunds the refund label, otherwise its default form.
     */
    @Override
    public String getNavigationLabel(Context context) {
        // Credit notes (mode 2) show the refund title.
        if (paymentMode == 2) {
            return context.getString(R.string.payment_refund);
        }

        return super.getNavigationLabel(context);
    }

    /**
     * Parses the payment mode from the given navigation argument bundle.
     *
     * @param args The navigation arguments provided when opening this fragment.
     */
    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);

        // Without "type", or with any other document type, the mode stays as it was, and loading
        // then reports an error if it is still 0.
        if (args != null && args.containsKey("type")) {
            // 1: Customer payment
            // 2: Give refund
            documentType = args.getString("type");
            if (TypeLabels.isInvoice(documentType)) {
                paymentMode = 1;
            } else if (TypeLabels.isCreditNote(documentType)) {
                paymentMode = 2;
            }
        }
    }

    /**
     * Returns the paid amount.
     *
     * @return The paid amount.
     */
    public double getPaidAmount() {
        return paidAmount;
    }

    /**
     * Returns the payer name.
     *
     * @return The payer name.
     */
    public String getPayerName() {
        return payerName;
    }

    /**
     * Returns the payment mode.
     *
     * @return The mode of payment.
     */
    public int getPaymentMode() {
        return paymentMode;
    }

    /**
     * Returns the amount due.
     *
     * @return The amount due.
     */
    public double getAmountDue() {
        return amountDue;
    }

    //endregion

    //region -- loading --

    /**
     * Starts a new background thread for loading data from backend.
     */
    public void loadPaymentDataAsync() {
        // Each call starts a new thread. Nothing prevents two loads from running at once.
        new Thread(this::loadPaymentData).start();
    }

    /**
     * Starts a new background thread for saving input values on the backend.
     */
    public void savePaymentAsync() {
        // Each call starts a new thread, and the outcome is delivered only through the posted save
        // result.
        new Thread(this::savePayment).start();
    }

    //endregion
}
