/*
 * Prepares the finish screen after a payment: it reads a PaymentFinishData from a Bundle on a
 * background thread, downloads its document to a cached file and, for walk-in sales, prints it
 * before reporting ready. loadInBackground starts the thread, and loadData stores the value and
 * pdfFile. generateDocument hands the file to ReceiptPrinter, whose onSuccess or onFailure
 * callback records the id lists and the dirty flag and marks "load" ready. generateDocument and
 * getDocumentRequest both need the stored value and pdfFile set first.
 */
package app.payment3;

import android.content.Context;
import android.os.Bundle;

import app.cashregister4.CashRegisterViewModel;
import app.network.BackendRequest;
import app.log.AppLog;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;
import print.PrintData;
import print.ReceiptPrinter;
import settings.CashRegisterSettings;

import java.io.File;
import java.util.ArrayList;

public class PaymentFinishViewModel extends DataViewModel<PaymentFinishData> implements ReceiptPrinter.Callback {
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<Integer> otherIds = new ArrayList<>();
    private boolean dirty;
    private File pdfFile;

    private void loadData(Context context, CashRegisterViewModel cashRegisterViewModel, Bundle bundle) {
        viewModel.setPending("load", false);

        // A missing Bundle or key ends in error code -10 without any request.
        if (bundle != null && bundle.containsKey("paymentFinishData")) {
            PaymentFinishData data = bundle.getParcelable("paymentFinishData");

            // For a copy, the cash register starts a new item before anything else happens.
            if (data.getCopyFlag()) {
                cashRegisterViewModel.startNewItem();
            }

            ((ValueViewModel) viewModel).setValue(data);
            dirty = false;

            try {
                // Cleared first so that a failed download leaves no file from an earlier load.
                pdfFile = null;
                BackendRequest.Response response = new BackendRequest()
                        .setUrl(getValue().getPath())
                        .execute();
                if (response.isNotFailed()) {
                    pdfFile = response.cacheToFile(context);

                    // Walk-in sales stay pending until a printer callback marks them ready; others
                    // are ready as soon as the file is cached.
                    if (data.isWalkIn()) {
                        generateDocument(context, cashRegisterViewModel);
                    } else {
                        viewModel.setReady("load");
                    }
                } else {
                    viewModel.setError(response.getError());
                }
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("PaymentFinishViewModel", "loadData", ex);
                }
                viewModel.setErrorCode(-9);
            }
        } else {
            viewModel.setErrorCode(-10);
        }
    }

    @Override
    public void onFailure(int taskId, int errorCode, ArrayList<Integer> selectedIds, ArrayList<Integer> otherIds) {
        // On failure the printer's id lists replace the stored ones and dirty is cleared.
        this.selectedIds = selectedIds;
        this.otherIds = otherIds;
        dirty = false;
        viewModel.setReady("load");
    }

    @Override
    public void onSuccess(int taskId, Object data, ArrayList<Integer> otherIds) {
        // On success the selection is emptied, only the other ids are taken over, and dirty is
        // set.
        selectedIds.clear();
        this.otherIds = otherIds;
        dirty = true;
        viewModel.setReady("load");
    }

    private void loadDataSafely(Context context, CashRegisterViewModel cashRegisterViewModel, Bundle bundle) {
        loadData(context, cashRegisterViewModel, bundle);
    }

    public void loadInBackground(Context context, CashRegisterViewModel cashRegisterViewModel, Bundle bundle) {
        (new Thread(() -> loadDataSafely(context, cashRegisterViewModel, bundle))).start();
    }

    public void generateDocument(Context context, CashRegisterViewModel cashRegisterViewModel) {
        ReceiptPrinter printer = new ReceiptPrinter(this);
        CashRegisterSettings settings = cashRegisterViewModel.getReceiptState().getValue();
        printer.printPdfAsync(context, settings.getReceiptPrinter(), getValue().isCash(), pdfFile);
    }

    public PrintData getDocumentRequest() {
        return getValue().buildDocumentRequest(pdfFile);
    }

    public ArrayList<Integer> getOtherIds() {
        return otherIds;
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    @Override
    protected void onAction(String action) {

    }
}
