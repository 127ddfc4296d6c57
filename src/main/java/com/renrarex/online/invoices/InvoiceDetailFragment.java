/*
 * Displays one invoice on a DetailFragment screen: onFragmentInit looks up the section layouts,
 * loadData asks the view model to load, and onDataLoaded fills the state, contact, info, preview,
 * assignment and history sections from the Invoice3. User input arrives as action ids, dialog
 * results or view clicks, and each either navigates or shows a wait overlay and starts an async
 * view-model call. When an action completes, onFill either navigates onward (copy, dunning) or
 * records a navigation result before deferring to the base class. clearViews removes listeners and
 * nulls every section reference.
 */
package com.renrarex.online.invoices;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.text.HtmlCompat;

import app.contract2.Action;
import app.customer.CustomerLauncher;
import app.invoice2.InvoiceActions;
import app.invoice2.InvoiceDetailViewModel;
import app.log.AppLog;
import app.model2.DunningNotice;
import app.model2.Invoice3;
import app.model2.Invoice4;
import app.model2.StateChange;
import app.model2.StateLabels;
import app.model2.TypeLabels;
import app.navigation3.NavigationHelper;
import app.payment4.PaymentNavigator;
import app.ui.ViewHelper;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.container.AssignmentsLayout;
import com.renrarex.online.core.components.container.ContactLayout;
import com.renrarex.online.core.components.container.HistoryLayout;
import com.renrarex.online.core.components.container.InfoLayout;
import com.renrarex.online.core.components.container.PreviewLayout;
import com.renrarex.online.core.components.container.StateLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.DetailFragment;

import java.util.ArrayList;

/**
 * Also handles clicks on linked transactions in the assignments section, but onFragmentInit
 * registers it for them only when the view model allows opening assignments.
 */
public class InvoiceDetailFragment extends DetailFragment<InvoiceDetailViewModel, Invoice3> implements AssignmentsLayout.OnAssignmentClickListener {

    /**
     * These section references are set in onFragmentInit and set back to null in clearViews, so
     * they are only usable between those two calls.
     */
    private StateLayout stateLayout;
    private ContactLayout contactLayout;
    private InfoLayout infoLayout;
    private PreviewLayout previewLayout;
    private AssignmentsLayout assignmentsLayout;
    private HistoryLayout historyLayout;

    @Override
    public void onAssignmentClick(View view, AssignmentsLayout.Assignment assignment, Object object) {
        // Without loaded data there are no invoice ids to build a bundle from, so the click is
        // ignored.
        if (viewModel.getData() == null) {
            return;
        }
        // Entries built in onDataLoaded always carry their Invoice4 as the payload, so for them
        // this check passes.
        if (object instanceof Invoice4) {
            Invoice4 transaction = (Invoice4) object;
            Bundle bundle;
            // Dunning entries get a bundle made of the parent invoice's id, number and customer
            // plus the dunning id. This bundle has the same keys as the one built for
            // Action.dunning in onFill, so the two must stay in step.
            if ("dunning".equals(assignment.getTypeKey())) {
                bundle = new Bundle();
                bundle.putString("invoiceId", viewModel.getData().getId());
                bundle.putString("invoiceNumber", viewModel.getData().getNumber());
                bundle.putString("customerId", viewModel.getData().getCustomerId());
                bundle.putString("id", transaction.getDunningId());
            } else {
                // Every other type navigates with the assignment's own bundle to the route named
                // by its type.
                bundle = assignment.toBundle();
            }
            getNavigator().navigate(requireActivity(), assignment.getType(), bundle);
        }
    }

    @Override
    protected void onDataLoaded(Action action, Invoice3 invoice) {
        super.onDataLoaded(action, invoice);

        setActionBarTitle(TypeLabels.getSingularLabel(requireContext(), invoice.getDocumentType()));

        // A locked invoice is shown as open in the header; the lock shows up only as a history
        // row, which has its own label.
        stateLayout.setState(invoice.hasState("locked") ? "open" : invoice.getState());
        stateLayout.setValue(CurrencyUtils.formatNumber(invoice.getTotalGross(), true, true));

        // Without a customer the contact section shows a dash as the name and leaves the address
        // lines blank.
        if (invoice.getCustomer() != null) {
            contactLayout.setValue(invoice.getCustomer().getName(), invoice.getCustomer().getStreet(), invoice.getCustomer().getZipCode(), invoice.getCustomer().getCity());
        } else {
            contactLayout.setValue("-", "", "", "");
        }

        // Info-Layout füllen
        infoLayout.setValue(1, CurrencyUtils.formatNumber(invoice.getBalance(), true, true));
        infoLayout.setValue(2, DateTimeUtils.formatDateWith(invoice.getDueAt(), "-"));
        // For drafts, slot 3 shows the draft's state label in place of the invoice number.
        infoLayout.setValue(3, invoice.hasState("draft") ?
                StateLabels.getDefaultStateLabel(requireContext(), invoice.getState()) : invoice.getNumber());
        infoLayout.setValue(4, DateTimeUtils.formatDateWith(invoice.getCreatedAt(), "-"));
        // A null note becomes an empty string before HTML parsing, and slot 7 is hidden whenever
        // the notes are null or empty.
        infoLayout.setValue(7, HtmlCompat.fromHtml(invoice.getNotes() != null ? invoice.getNotes() : "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        infoLayout.setVisibility(7, TextUtils.isEmpty(invoice.getNotes()) ? View.GONE : View.VISIBLE);
        // The preview caption uses the same singular type label as the action bar title.
        previewLayout.setValue(getString(R.string.invoice_preview_item, TypeLabels.getSingularLabel(requireContext(), invoice.getDocumentType())));

        // zugeordnete Transaktionen hinzufügen
        ArrayList<AssignmentsLayout.Assignment> assignments = new ArrayList<>();
        // Each related transaction becomes one entry; its type chooses the icon, the label format
        // and, in onAssignmentClick, the navigation route.
        for (Invoice4 item : invoice.getRelatedTransactions()) {
            // Anzeigetext
            String displayText;
            // A dunning entry shows the reminder text for its level followed by its number, for
            // example "<reminder text>: M-7" for a dunning numbered M-7; other types use the
            // type's number label.
            if ("dunning".equals(item.getType())) {
                displayText = String.format("%s: %s",
                        DunningNotice.ReminderLabels.getReminderText(getContext(), item.getDunningLevel()),
                        item.getNumber());
            } else {
                displayText = TypeLabels.getNumberLabel(requireContext(), item.getType(), item.getNumber());
            }
            AssignmentsLayout.Assignment assignment;
            assignment = new AssignmentsLayout.Assignment(item.getId(),
                    item.getType(), TypeLabels.getIconRes(item.getType()),
                    item.getCreatedAt() == 0 ? "" : DateTimeUtils.formatDate(item.getCreatedAt()), displayText, item);
            assignments.add(assignment);
        }
        assignmentsLayout.setAssignments(assignments);
        assignmentsLayout.setVisibility(assignments.isEmpty() ? View.GONE : View.VISIBLE);

        // history
        ArrayList<HistoryLayout.HistoryItem> items = new ArrayList<>();
        // Each state change becomes one history row with its date and a per-state icon; "locked"
        // uses its own string, and every other state uses the generic state label.
        for (StateChange s : invoice.getHistory()) {
            String displayText;
            if ("locked".equals(s.getState())) {
                displayText = getString(R.string.invoice_state_locked);
            } else {
                displayText = StateLabels.getStateLabel(requireContext(), s.getState());
            }
            HistoryLayout.HistoryItem item = new HistoryLayout.HistoryItem(s.getDate(),
                    StateLabels.getStateHistoryIcon(s.getState()), displayText);
            items.add(item);
        }
        historyLayout.setHistory(items);
        historyLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(int viewId, View view) {
        // The contact and preview sections are matched by identity against the stored fields; any
        // other view goes to the base handler.
        if (view == contactLayout) {
            openContact();
        } else if (view == previewLayout) {
            openPreview();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    protected void onActionClick(String actionId) {
        // Every action needs the loaded invoice, so before data arrives all ids are ignored,
        // including unknown ones, which are then not logged either.
        if (viewModel.getData() == null) {
            return;
        }

        switch (actionId) {
            case "download":
                InvoiceActions.openPreview(requireActivity(), viewModel.getData());
                break;
            case "goToCustomer":
                CustomerLauncher.open(requireActivity(), viewModel.getData().getCustomerId());
                break;
            case "preview":
                InvoiceActions.showPreview(requireActivity(), viewModel.getData());
                break;
            case "print":
                InvoiceActions.reopenPreview(requireActivity(), viewModel.getData());
                break;
            case "delete":
                showDeleteDialog();
                break;
            case "send":
                InvoiceActions.sendPreview(requireActivity(), viewModel.getData());
                break;
            case "rebuildDocument":
                // The wait overlay is shown before each async call, so the screen is covered while
                // the request runs.
                showWaitOverlay();
                viewModel.rebuildAsync();
                break;
            case "addPayment":
            // Adding a payment and refunding both open the same payment screen for this invoice.
            case "refund":
                PaymentNavigator.openPayment(requireActivity(), viewModel.getData());
                break;
            case "copyAndEdit":
                showWaitOverlay();
                viewModel.copyAsync();
                break;
            case "createDunning":
                // The dialog helpers get this fragment, and onDialogResult handles the request
                // codes of these four dialogs.
                InvoiceActions.showDunningDialog(requireActivity(), this, viewModel.getData());
                break;
            case "createCreditNote":
                InvoiceActions.showCreditDialog(requireContext(), this, viewModel.getData());
                break;
            case "cancel":
                InvoiceActions.showCancelDialog(requireContext(), this, viewModel.getData());
                break;
            case "lock":
                InvoiceActions.showLockDialog(requireActivity(), this, viewModel.getData());
                break;
            default:
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debug("InvoiceDetailFragment", "onActionClick() => action not known!");
                }
        }
    }

    @Override
    protected void onFill(Action action, Invoice3 invoice) {
        // Copy records an add result and opens the copied invoice in the editor, without letting
        // the base class refill this screen.
        if (Action.copy == action) {
            setNavigationArgs(BaseFragment.FragmentResults.addResult(invoice.toBundle()));
            getNavigator().navigate(requireActivity(), "invoice/edit", invoice.toBundle());
        } else if (Action.cancel == action) {
            // Cancel and lock mark the invoice as modified and credit marks it as added; all three
            // then let the base class refill the screen.
            setNavigationArgs(BaseFragment.FragmentResults.modifyResult(invoice.toBundle()));
            super.onFill(action, invoice);
        } else if (Action.credit == action) {
            setNavigationArgs(BaseFragment.FragmentResults.addResult(invoice.toBundle()));
            super.onFill(action, invoice);
        } else if (Action.dunning == action && invoice.getDunningInfo() != null && invoice.getDunningInfo().getCurrentDunning() != null) {
            setNavigationArgs(BaseFragment.FragmentResults.modifyResult(invoice.toBundle()));
            Bundle bundle = new Bundle();
            bundle.putString("invoiceId", invoice.getId());
            bundle.putString("invoiceNumber", invoice.getNumber());
            bundle.putString("customerId", invoice.getCustomerId());
            bundle.putString("id", invoice.getDunningInfo().getCurrentDunning().getId());
            getNavigator().navigate(requireActivity(), "dunning", bundle);
        } else if (Action.lock == action) {
            setNavigationArgs(BaseFragment.FragmentResults.modifyResult(invoice.toBundle()));
            super.onFill(action, invoice);
        } else {
            super.onFill(action, invoice);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Object result, Object result2) {
        // The accepting result code differs by dialog: lock, credit and dunning proceed on 3 and
        // cancel on 2; any other combination goes to the base class.
        if (requestCode == InvoiceActions.LOCK_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.lockAsync();
        } else if (requestCode == InvoiceActions.CANCEL_CODE && resultCode == 2) {
            // The cancel dialog's result is cast to String and passed to cancelAsync; the keyboard
            // is hidden before the overlay appears.
            GuiUtils.hideFragmentKeyboard(this);
            showWaitOverlay();
            viewModel.cancelAsync((String) result);
        } else if (requestCode == InvoiceActions.CREDIT_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.creditAsync();
        } else if (requestCode == InvoiceActions.DUNNING_CODE && resultCode == 3) {
            showWaitOverlay();
            viewModel.dunningAsync();
        } else {
            super.onDialogResult(requestCode, resultCode, result, result2);
        }
    }

    @Override
    protected void loadData() {
        viewModel.loadAsync();
    }

    @Override
    protected void onDeleteConfirmed() {
        showWaitOverlay();
        viewModel.deleteAsync();
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        stateLayout = view.findViewById(R.id.cl_state);
        contactLayout = view.findViewById(R.id.cl_contact);
        infoLayout = view.findViewById(R.id.cl_info);
        previewLayout = view.findViewById(R.id.cl_preview);
        assignmentsLayout = view.findViewById(R.id.cl_assignments);
        // If opening assignments is not allowed, null is passed, so this fragment receives no
        // assignment clicks.
        assignmentsLayout.setOnAssignmentClickListener(viewModel.canOpenAssignments() ? this : null);
        historyLayout = view.findViewById(R.id.cl_history);
        contactLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
    }

    @Override
    protected String getLogTag() {
        return "InvoiceDetailFragment";
    }

    @Override
    protected void clearViews() {
        // The clearing helpers need the views, so listeners are removed before the fields are
        // nulled.
        super.clearViews();
        // Entferne die Listener
        ViewHelper.clearContainerListeners(contactLayout);
        ViewHelper.clearContainerListeners(previewLayout);
        ViewHelper.clearAssignmentListeners(assignmentsLayout);
        // Entferne die Referenzen auf GUI-Elemente
        stateLayout = null;
        contactLayout = null;
        infoLayout = null;
        previewLayout = null;
        assignmentsLayout = null;
        historyLayout = null;
    }

    @Override
    protected Class<InvoiceDetailViewModel> getViewModelClass() {
        return InvoiceDetailViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.invoice_detail_fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.id.sv_content;
    }

    @Override
    protected int getActionClickId() {
        return R.id.tv_action;
    }

    @Override
    protected void dataEdit() {
        // The editor gets the view model's referer together with the invoice bundle, and nothing
        // is opened until data has loaded.
        super.dataEdit();
        // Öffne den Editor zur Bearbeitung der Daten
        if (viewModel.getData() != null) {
            new NavigationHelper.NavigationBuilder("invoice/edit")
                    .withReferer(viewModel.getReferer())
                    .withBundle(viewModel.getData().toBundle())
                    .start(requireActivity());
        }
    }

    @Override
    protected void onRequestStarted(Action action) {
        // Each invoice action shows its own message when its request starts, and other actions
        // keep the base behaviour; InvoicesFragment uses the same mapping, so the two must be
        // changed together.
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

    private void openContact() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceDetailFragment", "openContact()");
        }
        if (viewModel.getData() != null) {
            Bundle bundle = new Bundle();
            // The customer screen is opened by customer id alone.
            bundle.putString("id", viewModel.getData().getCustomerId());
            getNavigator().navigate(requireActivity(), "customer",
                    bundle);
        }
    }

    private void openPreview() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceDetailFragment", "openPreview()");
        }
        if (viewModel.getData() != null) {
            InvoiceActions.showPreview(requireActivity(), viewModel.getData());
        }
    }
}
