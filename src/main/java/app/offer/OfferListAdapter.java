/*
 * Shows offers, held as Order2 items, in a filterable list, inflating the shared list_item layout
 * for each row. Each row's view holder fills in the customer name, number, gross total and date.
 * It builds its action menu from the session's permissions and marks the create-order action only
 * for accepted offers.
 */
package app.offer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Order2;
import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

public class OfferListAdapter extends FilterableListAdapter<Order2> {
    public OfferListAdapter(
            Filter.FilterListener filter,
            BaseListAdapter.OnItemClickListener listener,
            BaseListAdapter.OnItemActionListener actionListener) {
        super(filter, listener, actionListener);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)
        );
    }

    private class OfferViewHolder extends DetailViewHolder {
        public OfferViewHolder(View view) {
            super(view);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            // Each action is paired with a session permission check. Edit needs manage rights on
            // offers and delete needs delete rights. Copy-and-edit needs only view rights on
            // offers, and going to the customer needs edit rights on customers.
            addOption(Session.getInstance().canManage("OFFERS"), ActionBottomSheet.ActionItem.editAction(this.getContext()));
            addOption(Session.getInstance().canDelete("OFFERS"), ActionBottomSheet.ActionItem.deleteAction(this.getContext()));
            addOption(Session.getInstance().canView("OFFERS"), ActionBottomSheet.ActionItem.copyAndEditAction(this.getContext()));
            addOption(Session.getInstance().canEdit("CUSTOMERS"), ActionBottomSheet.ActionItem.goToCustomerAction(this.getContext()));
        }

        @Override
        public void bind(int pos, Order2 order) {
            super.bind(pos, order);

            this.tvText.setText(order.getCustomerData().getName());
            this.tvData.setText(order.getNumber());
            this.tvMinorText.setText(CurrencyUtils.formatGrouped(order.getTotalGross(), true));
            this.tvMinorData.setText(DateTimeUtils.formatDate(order.getDate()));
        }

        @Override
        protected boolean hasSelectableOption(Order2 order) {
            // Sets the "createOrder" selection flag before the base check runs, so only offers in
            // state "accepted" have that action marked.
            setItemSelected("createOrder", order.hasState("accepted"));
            return super.hasSelectableOption(order);
        }
    }
}
