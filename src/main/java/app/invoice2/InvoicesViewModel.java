/*
 * Supplies the inherited sortable list model with the invoice endpoints, the status filters, JSON
 * parsing and server-side search. It also runs actions on single invoices: each public ...Async
 * method starts a new thread, which builds the request in InvoiceRepository and hands it to
 * handleLoadResult tagged with its Action. Cancel and dunning catch failures, log them and report
 * them through postError, using one code for JSONException and another for all other exceptions.
 * The credit, lock and rebuild calls have no handler of their own.
 */
package app.invoice2;

import app.contract2.Action;
import app.log.AppLog;
import app.model2.FilterLabels;
import app.model2.Invoice5;
import app.model2.InvoiceListItem;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class InvoicesViewModel extends SortableListViewModel<InvoiceListItem> {

    @Override
    protected String getDeleteEndpoint() {
        return "/invoice";
    }

    @Override
    protected String getSortEndpoint() {
        return "/invoice";
    }

    @Override
    protected String getListEndpoint() {
        return "/invoices";
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // A LinkedHashMap keeps keys in insertion order, so "all" comes first, then the statuses
        // in the order written. Each label comes from FilterLabels by the same key.
        return new LinkedHashMap<String, String>(){{
            put("all", FilterLabels.getDefaultFilterLabel("all"));
            put("draft", FilterLabels.getDefaultFilterLabel("draft"));
            put("open", FilterLabels.getDefaultFilterLabel("open"));
            put("paid", FilterLabels.getDefaultFilterLabel("paid"));
            put("cancelled", FilterLabels.getDefaultFilterLabel("cancelled"));
            put("overdue", FilterLabels.getDefaultFilterLabel("overdue"));
            put("dunned", FilterLabels.getDefaultFilterLabel("dunned"));
        }};
    }

    @Override
    protected ArrayList<InvoiceListItem> parseItems(JSONArray jsonArray) {
        return InvoiceListItem.fromJsonArray(jsonArray);
    }

    @Override
    protected boolean isServerSearch() {
        // Returning true marks search for this list as done by the server.
        return true;
    }

    public void cancelInvoiceAsync(Invoice5 invoice, String reason) {
        // Each call starts its own thread, so two calls in a row send two separate requests. The
        // result arrives through handleLoadResult tagged Action.cancel.
        new Thread(() -> cancelInvoice(invoice, reason)).start();
    }

    private void cancelInvoice(Invoice5 invoice, String reason) {
        try {
            handleLoadResult(Action.cancel, new InvoiceRepository().buildCancelRequest(invoice, reason));
        } catch (JSONException e) {
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoicesViewModel", "cancel()", e);
            // A JSON failure and any other exception are posted with different codes, so an
            // observer of Action.cancel can tell them apart.
            postError(Action.cancel, -8);
        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoicesViewModel", "cancel()", e);
            postError(Action.cancel, -2);
        }
    }

    public void dunningInvoiceAsync(Invoice5 invoice) {
        new Thread(() -> dunningInvoice(invoice)).start();
    }

    private void dunningInvoice(Invoice5 invoice) {
        try {
            handleLoadResult(Action.dunning, new InvoiceRepository().buildDunningRequest(invoice));
        } catch (JSONException e) {
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoicesViewModel", "dunning()", e);
            postError(Action.dunning, -8);
        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoicesViewModel", "dunning()", e);
            postError(Action.dunning, -2);
        }
    }

    public void creditInvoiceAsync(Invoice5 invoice) {
        new Thread(() -> creditInvoice(invoice)).start();
    }

    private void creditInvoice(Invoice5 invoice) {
        handleLoadResult(Action.credit, new InvoiceRepository().buildCreditRequest(invoice));
    }

    public void lockInvoiceAsync(Invoice5 invoice) {
        new Thread(() -> lockInvoice(invoice)).start();
    }

    private void lockInvoice(Invoice5 invoice) {
        handleLoadResult(Action.lock, new InvoiceRepository().buildLockRequest(invoice));
    }

    public void rebuildDocumentAsync(Invoice5 invoice) {
        new Thread(() -> rebuildDocument(invoice)).start();
    }

    private void rebuildDocument(Invoice5 invoice) {
        handleLoadResult(Action.rebuildDocument, new InvoiceRepository().buildRebuildRequest(invoice));
    }
}
