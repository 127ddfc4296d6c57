/*
 * Lists invoices in a sortable list and gives its empty state an invoice-specific title,
 * description, icon, action and search title. Creating, copying, editing and showing an item
 * navigate to invoice routes and pass the view model's fingerprint-enrollment flag. Per-item
 * actions open preview helpers, start an async view-model call behind a wait overlay, or open a
 * dialog that gets this fragment. onDialogResult takes the affected invoice from result2 and
 * starts the matching async call, and onRequestStarted shows a message for each action type.
 */
package com.renrarex.online.invoices;

import app.contract2.Action;
import app.invoice2.InvoiceActions;
import app.invoice2.InvoiceListAdapter;
import app.invoice2.InvoicesViewModel;
import app.model2.InvoiceListItem;
import app.model2.Invoice5;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

public class InvoicesFragment extends SortableListFragment<InvoicesViewModel, InvoiceListAdapter, InvoiceListItem> {

    @Override
    protected String getLogTag() {
        return "InvoicesFragment";
    }

    @Override
    protected Class<InvoicesViewModel> getViewModelClass() {
        return InvoicesViewModel.class;
    }

    @Override
    protected String getEmptyTitle() {
        return getString(R.string.invoices_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout emptyStateLayout) {
        emptyStateLayout.setAction(R.string.invoices_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout emptyStateLayout) {
        emptyStateLayout.setDescription(R.string.invoices_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout emptyStateLayout) {
        emptyStateLayout.setIcon(R.drawable.ic_menu_invoice);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout emptyStateLayout) {
        emptyStateLayout.setTitle(R.string.invoices_empty);
    }

    @Override
    protected InvoiceListAdapter createAdapter() {
        return new InvoiceListAdapter(this, this, this);
    }

    @Override
    protected boolean matchesFilter(InvoiceListItem item) {
        // Only draft items match, and only while the view model allows deleting; otherwise no item
        // matches.
        return viewModel.canDelete() && item.hasState("draft");
    }

    @Override
    protected void onItemCreate() {
        super.onItemCreate();
        // A new invoice is opened with an empty id.
        openItem("invoice/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemCopyAndEdit(InvoiceListItem item) {
        super.onItemCopyAndEdit(item);
        // Copy-and-edit opens the new-invoice route with the source item's id, unlike editing and
        // showing, which also pass the item's bundle.
        openItem("invoice/new", item.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemEdit(InvoiceListItem item) {
        super.onItemEdit(item);
        openItemWithBundle("invoice/edit", item.getId(), viewModel.isFingerprintEnrolled(), item.toBundle());
    }

    @Override
    protected void onItemShow(InvoiceListItem item) {
        super.onItemShow(item);
        openItemWithBundle("invoice", item.getId(), viewModel.isFingerprintEnrolled(), item.toBundle());
    }

    @Override
    public void onItemAction(String action, InvoiceListItem item) {
        switch (action) {
            case "download":
                InvoiceActions.openPreview(requireActivity(), item);
                break;
            case "goToCustomer":
                // Opening the customer always passes false in place of the fingerprint flag.
                openItem("customer", item.getCustomerId(), false);
                break;
            case "preview":
                InvoiceActions.showPreview(requireActivity(), item);
                break;
            case "print":
                InvoiceActions.reopenPreview(requireActivity(), item);
                break;
            case "send":
                InvoiceActions.sendPreview(requireActivity(), item);
                break;
            case "rebuildDocument":
                showWaitOverlay();
                // Unlike the detail screen, the async call here takes the list item as its
                // argument.
                viewModel.rebuildDocumentAsync(item);
                break;
            case "createDunning":
                InvoiceActions.showDunningDialog(requireActivity(), this, item);
                break;
            case "createCreditNote":
                InvoiceActions.showCreditDialog(requireContext(), this, item);
                break;
            case "cancel":
                InvoiceActions.showCancelDialog(requireContext(), this, item);
                break;
            default:
                // Actions not handled here, such as delete, go to the sortable list base class.
                super.onItemAction(action, item);
        }
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (Action.lock == action) {
            showWarningMessage(R.string.invoice_event_locked);
        } else if (Action.cancel == action) {
            showWarningMessage(R.string.invoice_event_cancelled);
        } else if (Action.dunning == action) {
            showWarningMessage(R.string.invoice_event_dunned);
        } else if (Action.credit == action) {
            showWarningMessage(R.string.invoice_event_credited);
        } else if (Action.rebuildDocument == action) {
            showWarningMessage(R.string.invoice_event_document_rebuilt);
        } else {
            super.onRequestStarted(action);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Object result, Object result2) {
        // Dialogs opened from the list return the affected invoice in result2, and each call casts
        // it to Invoice5; a lock result is handled here even though onItemAction opens no lock
        // dialog itself.
        if (requestCode == InvoiceActions.LOCK_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.lockInvoiceAsync((Invoice5) result2);
        } else if (requestCode == InvoiceActions.CANCEL_CODE && resultCode == 2) {
            showWaitOverlay();
            // Cancel also receives the dialog's String result along with the invoice.
            viewModel.cancelInvoiceAsync((Invoice5) result2, (String) result);
        } else if (requestCode == InvoiceActions.CREDIT_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.creditInvoiceAsync((Invoice5) result2);
        } else if (requestCode == InvoiceActions.DUNNING_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.dunningInvoiceAsync((Invoice5) result2);
        } else {
            super.onDialogResult(requestCode, resultCode, result, result2);
        }
    }

}
