/*
 * Shows invoices as rows of the shared list_item layout and decides which row actions are offered.
 * clearOptions pairs each action with the session right it needs on INVOICES or CUSTOMERS.
 * hasSelectableOption then sets the selection flag for each action id from
 * InvoiceActions.availableActions for that item, except edit, which follows whether the invoice
 * number is empty. bind fills the four text fields and tints the status view with the item's
 * status color.
 */
package app.invoice2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.InvoiceListItem;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;

public class InvoiceListAdapter extends FilterableListAdapter<InvoiceListItem> {

    public InvoiceListAdapter(Filter.FilterListener filterListener, ui.adapter.BaseListAdapter.OnItemClickListener onItemClickListener, ui.adapter.BaseListAdapter.OnItemActionListener onItemActionListener) {
        super(filterListener, onItemClickListener, onItemActionListener);
        // With stable ids, RecyclerView can match old and new rows by id instead of rebinding them
        // all, so the adapter must report the same id for the same invoice on every call to
        // getItemId.
        setHasStableIds(true);
    }

    @Override
    public ui.adapter.BaseListAdapter<InvoiceListItem>.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InvoiceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false));
    }

    private class InvoiceViewHolder extends DetailViewHolder {

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            // The status view is made visible here because bind tints it with each invoice's
            // status color.
            viewState.setVisibility(View.VISIBLE);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            // Manage rights gate the actions that change an invoice, delete rights gate delete,
            // view rights gate copy and edit, and edit rights gate customer navigation and the
            // document output actions.
            addOption(Session.getInstance().canManage("INVOICES"), ActionBottomSheet.ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canManage("INVOICES"), ActionBottomSheet.ActionItem.createDunningAction(getContext()));
            addOption(Session.getInstance().canManage("INVOICES"), ActionBottomSheet.ActionItem.cancelAction(getContext()));
            addOption(Session.getInstance().canManage("INVOICES"), ActionBottomSheet.ActionItem.createCreditNoteAction(getContext()));
            addOption(Session.getInstance().canView("INVOICES"), ActionBottomSheet.ActionItem.copyAndEditAction(getContext()));
            addOption(Session.getInstance().canDelete("INVOICES"), ActionBottomSheet.ActionItem.deleteAction(getContext()));
            // Rebuild has no factory method, so its item is built here with the id
            // "rebuildDocument", which must match the id checked in hasSelectableOption.
            addOption(Session.getInstance().canManage("INVOICES"), new ActionBottomSheet.ActionItem("rebuildDocument", R.drawable.ic_menu_refresh, getContext().getString(R.string.invoice_action_rebuild_pdf)));
            addOption(Session.getInstance().canEdit("CUSTOMERS"), ActionBottomSheet.ActionItem.goToCustomerAction(getContext()));
            addOption(Session.getInstance().canEdit("INVOICES"), ActionBottomSheet.ActionItem.previewAction(getContext()));
            addOption(Session.getInstance().canEdit("INVOICES"), ActionBottomSheet.ActionItem.downloadAction(getContext()));
            addOption(Session.getInstance().canEdit("INVOICES"), ActionBottomSheet.ActionItem.printAction(getContext()));
            addOption(Session.getInstance().canEdit("INVOICES"), ActionBottomSheet.ActionItem.sendAction(getContext()));
        }

        @Override
        public void bind(int position, InvoiceListItem item) {
            super.bind(position, item);
            viewState.setBackgroundTintList(GuiUtils.getColorStateList(getContext(), item.getStatusColor()));
            // An invoice without a customer shows an empty name instead of failing on getName.
            tvText.setText(item.getCustomer() ==  null ? "" : item.getCustomer().getName());
            // Example: a state of "draft" shows the localized draft label, and any other state,
            // such as "open", shows the invoice number; getState must not return null, because
            // equals is called on it.
            tvData.setText(item.getState().equals("draft") ? getContext().getString(R.string.state_draft) : item.getNumber());
            // The gross total is formatted by CurrencyUtils with digit grouping.
            tvMinorText.setText(CurrencyUtils.formatGrouped(item.getTotalGross(), true));
            tvMinorData.setText(DateTimeUtils.formatDate(item.getCreatedAt()));
        }

        @Override
        protected boolean hasSelectableOption(InvoiceListItem item) {
            // These are the action ids that the invoice's current data allows; each flag below
            // checks membership in this list by the same id.
            ArrayList<String> available = InvoiceActions.availableActions(item);

            // Edit ignores the available list: an invoice with an empty number is editable, and
            // getNumber must not return null.
            setItemSelected("edit", item.getNumber().isEmpty());
            setItemSelected("createDunning", available.contains("createDunning"));
            setItemSelected("cancel", available.contains("cancel"));
            setItemSelected("createCreditNote", available.contains("createCreditNote"));
            setItemSelected("copyAndEdit", available.contains("copyAndEdit"));
            setItemSelected("delete", available.contains("delete"));
            setItemSelected("rebuildDocument", available.contains("rebuildDocument"));

            setItemSelected("goToCustomer", available.contains("goToCustomer"));
            setItemSelected("preview", available.contains("preview"));
            setItemSelected("download", available.contains("download"));
            setItemSelected("print", available.contains("print"));
            setItemSelected("send", available.contains("send"));

            // The base implementation runs only after every flag above is set, so its answer
            // reflects this item's flags.
            return super.hasSelectableOption(item);
        }
    }

}
