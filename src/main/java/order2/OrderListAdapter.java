/*
 * Shows orders in a filterable list, each row inflated from the shared list-item layout with the
 * customer name, order number and formatted date. The row menu offers edit, delete, copy-and-edit
 * and go-to-customer actions. Each action is passed to addOption together with a permission check
 * on the current session for orders or customers. For each item, flags for the invoice and
 * delivery-note creation actions are set from the order's state before the base class decides
 * whether any option is selectable.
 */
package order2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import ui.adapter.FilterableListAdapter;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;

import app.dialog.ActionBottomSheet.ActionItem;

import app.model2.Order3;

import app.util.DateTimeUtils;

public class OrderListAdapter extends FilterableListAdapter<Order3> {

    public OrderListAdapter(
            Filter.FilterListener filterListener,
            OnItemClickListener onItemClickListener,
            OnItemActionListener onItemActionListener) {
        super(filterListener, onItemClickListener, onItemActionListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new OrderViewHolder(view);
    }

    private class OrderViewHolder extends DetailViewHolder {

        public OrderViewHolder(View view) {
            super(view);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            // Permissions are read from the session singleton on every call and are not cached in
            // the holder.
            addOption(Session.getInstance().canManage("ORDERS"), ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canDelete("ORDERS"), ActionItem.deleteAction(getContext()));
            addOption(Session.getInstance().canView("ORDERS"), ActionItem.copyAndEditAction(getContext()));
            // Going to the customer is gated by the right to edit customers, not by an order
            // permission.
            addOption(Session.getInstance().canEdit("CUSTOMERS"), ActionItem.goToCustomerAction(getContext()));
        }

        @Override
        public void bind(int position, Order3 item) {
            super.bind(position, item);
            tvText.setText(item.getCustomer().getName());
            tvData.setText(item.getNumber());
            // The minor text is set to empty explicitly, so a recycled row does not keep text from
            // an earlier binding.
            tvMinorText.setText("");
            tvMinorData.setText(DateTimeUtils.formatDate(item.getDate()));
        }

        @Override
        protected boolean hasSelectableOption(Order3 item) {
            setItemSelected("createInvoice", !item.hasState("invoiced"));
            setItemSelected("createDeliveryNote", item.getDeliveryNotes().isEmpty());
            // The combined action needs both conditions. For example, an order that is not
            // invoiced but has one delivery note gets createInvoice true, createDeliveryNote false
            // and the combined flag false.
            setItemSelected("createInvoiceAndDeliveryNote", !item.hasState("invoiced") && item.getDeliveryNotes().isEmpty());
            return super.hasSelectableOption(item);
        }

    }
}
