/*
 * Backs the invoice detail screen. Load, cancel, copy, credit, delete, dunning, lock and rebuild
 * each run on a new thread, call InvoiceRepository and pass the Result to deliverResult with the
 * matching Action. The cancellation field picks the endpoint that load uses; readArguments and
 * isValidData set it, and a successful cancel switches it on. The option sheet and canSelect both
 * derive from InvoiceActions.availableActions, so the two agree on which actions exist.
 */
package app.invoice2;

import android.content.Context;
import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;

import app.presenter.DetailViewModel;

import app.contract2.Action;
import app.contract2.Result;

import app.log.AppLog;

import app.account.Session;

import app.dialog.ActionBottomSheet;

import app.model2.Invoice3;
import app.model2.InvoiceListItem;
import app.store.products.SubscriptionRepository;

import java.util.ArrayList;

public class InvoiceDetailViewModel extends DetailViewModel<Invoice3> {
    /**
     * True makes loadInvoice use the cancellation endpoint; cancelInvoice writes it from a worker
     * thread.
     */
    private boolean cancellation;

    @Override
    protected boolean isValidData(Object input) {
        // A list item only updates the flag, on for non-invoices and off for invoices; validity
        // depends solely on the input being an Invoice3.
        if (input instanceof InvoiceListItem) {
            InvoiceListItem item = (InvoiceListItem) input;
            this.cancellation = !item.isInvoice();
        }
        return input instanceof Invoice3;
    }

    private void cancelInvoice(String notes) {
        Result<Invoice3> result;

        // Without loaded data no request is sent, and a Result built from code -10 is delivered
        // instead; every other action except load uses the same guard.
        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().cancel(getData(), notes);
        }

        // From now on loadAsync requests the cancellation endpoint.
        if (result.isNotFailed()) {
            cancellation = true;
        }

        deliverResult(Action.cancel, result);
    }

    /**
     * Each call, like every Async method here, starts a new thread without checking for one
     * already running, and deliverResult runs on that thread.
     */
    public void cancelAsync(String notes) {
        new Thread(() -> cancelInvoice(notes)).start();
    }

    /**
     * Returns the header's secondary action key; every case needs invoice manage rights. Draft
     * invoices get 'lock'. Locked, partially paid or dunned invoices get 'addPayment' when the
     * user may edit accounting. Open or partially paid credit notes get 'refund', and anything
     * else gets ''. Example: a locked invoice for a user without accounting edit rights yields ''.
     */
    @Override
    public String getSubtitle(Invoice3 invoice) {
        String secondaryAction = null;

        if (invoice != null && invoice.isInvoice() && Session.getInstance().canManage("INVOICES")) {

            // Checked first, so a draft never gets 'addPayment' even if it also has a payment
            // state.
            if (invoice.hasState("draft")) {
                secondaryAction = "lock";
            } else if ((invoice.hasState("locked") && Session.getInstance().canEdit("ACCOUNTING")) ||
                    (invoice.hasState("partiallyPaid") && Session.getInstance().canEdit("ACCOUNTING")) ||
                    (invoice.hasState("dunned") && Session.getInstance().canEdit("ACCOUNTING"))) {
                secondaryAction = "addPayment";
            }

        } else if (invoice != null && invoice.isCreditNote() && Session.getInstance().canManage("INVOICES")) {

            if (invoice.hasState("partiallyPaid") || invoice.hasState("open")) {
                secondaryAction = "refund";
            }

        }
        if (secondaryAction == null) {
            secondaryAction = "";
        }
        return secondaryAction;

    }

    @Override
    public void readArguments(Bundle args) {
        // A present 'type' overwrites the flag: 'cancellation' or 'creditNote' set it and any
        // other value clears it; without the key the flag stays as it was. This runs before the
        // superclass reads the arguments.
        if (args != null && args.containsKey("type")) {
            String type = args.getString("type");
            this.cancellation = "cancellation".equals(type) || "creditNote".equals(type);
        }
        super.readArguments(args);
    }

    @Override
    public String localize(Context context, String action) {
        // 'rebuildDocument' uses the same text as its item in buildOptions.
        switch (action) {
            case "refund":
                return context.getString(R.string.invoice_action_refund);
            case "rebuildDocument":
                return context.getString(R.string.invoice_action_rebuild_pdf);
            default:
                return super.localize(context, action);
        }
    }

    private void copyInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().copy(getData());
        }

        deliverResult(Action.copy, result);
    }

    private void creditInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().credit(getData());
        }

        deliverResult(Action.credit, result);
    }

    private void deleteInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().delete(getData());
        }

        deliverResult(Action.delete, result);
    }

    private void dunningInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().dunning(getData());
        }

        deliverResult(Action.dunning, result);
    }

    public void copyAsync() {
        new Thread(this::copyInvoice).start();
    }

    public void creditAsync() {
        new Thread(this::creditInvoice).start();
    }

    public void deleteAsync() {
        new Thread(this::deleteInvoice).start();
    }

    public void dunningAsync() {
        new Thread(this::dunningInvoice).start();
    }

    /**
     * Locked whenever the subscription repository reports that it is not active.
     */
    public boolean isLocked() {
        return !SubscriptionRepository.getInstance().isActive();
    }

    /** Assignments open only while the subscription is active. */
    public boolean canOpenAssignments() {
        return !isLocked();
    }

    @Override
    public boolean canSelect(Invoice3 data) {
        // Selectable exactly when at least one action survives the state and permission filters; a
        // null invoice never is.
        return !InvoiceActions.availableActions(data).isEmpty();
    }

    @Override
    public boolean canExport() {
        // Adds two conditions to the base rule: data must be loaded, and it must be a draft.
        return super.canExport() && getData() != null && getData().hasState("draft");
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    private void rebuildInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().rebuildDocument(getData());
        }

        deliverResult(Action.rebuildDocument, result);
    }

    public void rebuildAsync() {
        new Thread(this::rebuildInvoice).start();
    }

    private void loadInvoice() {
        // No null guard here: the request uses getDataId and the cancellation flag, not getData.
        deliverResult(Action.load, new InvoiceRepository().load(cancellation, getDataId()));
    }

    public void loadAsync() {
        new Thread(this::loadInvoice).start();
    }

    private void lockInvoice() {
        Result<Invoice3> result;

        if (getData() == null) {
            result = new Result<>(-10, "");
        } else {
            result = new InvoiceRepository().lock(getData());
        }

        deliverResult(Action.lock, result);
    }

    public void lockAsync() {
        new Thread(this::lockInvoice).start();
    }

    @Override
    public ArrayList<ActionBottomSheet.ActionItem> buildOptions(Context context, Invoice3 data) {
        ArrayList<ActionBottomSheet.ActionItem> list = new ArrayList<>();
        // Items keep the order of availableActions, which already applies state and permissions.
        ArrayList<String> actions = InvoiceActions.availableActions(data);

        for (String action : actions) {
            // list all methods BottomDialog can handle
            switch (action) {
                case "cancel":
                    list.add(ActionBottomSheet.ActionItem.cancelAction(context));
                    break;
                case "createCreditNote":
                    list.add(ActionBottomSheet.ActionItem.createCreditNoteAction(context));
                    break;
                case "createDunning":
                    list.add(ActionBottomSheet.ActionItem.createDunningAction(context));
                    break;
                case "copyAndEdit":
                    list.add(ActionBottomSheet.ActionItem.copyAndEditAction(context));
                    break;
                case "delete":
                    list.add(ActionBottomSheet.ActionItem.deleteAction(context));
                    break;
                case "download":
                    list.add(ActionBottomSheet.ActionItem.downloadAction(context));
                    break;
                case "goToCustomer":
                    list.add(ActionBottomSheet.ActionItem.goToCustomerAction(context));
                    break;
                case "preview":
                    list.add(ActionBottomSheet.ActionItem.previewAction(context));
                    break;
                case "rebuildDocument":
                    list.add(new ActionBottomSheet.ActionItem(action, R.drawable.ic_menu_refresh, context.getString(R.string.invoice_action_rebuild_pdf)));
                    break;
                case "send":
                    list.add(ActionBottomSheet.ActionItem.sendAction(context));
                    break;
                case "print":
                    list.add(ActionBottomSheet.ActionItem.printAction(context));
                    break;
                default:
                    // Unknown keys produce no item; they are only logged, and only when logging is
                    // enabled.
                    if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceDetailViewModel", "onActionClick() => action not known!");
                    break;
            }
        }

        // An empty sheet is reported at assert level together with the document, again only when
        // logging is enabled.
        if (list.isEmpty()) {
            if (AppLog.isLoggingEnabled())
                AppLog.wtf("InvoiceDetailViewModel", String.format("moreItems() no items for %s", data));
        }

        return list;
    }
}
