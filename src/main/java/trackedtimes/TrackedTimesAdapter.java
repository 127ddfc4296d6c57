/*
 * Gives the filterable list base a holder that fills the generic list_item layout from one
 * TrackedTime2 customer summary. The holder shows name, duration, pending count and price total,
 * and rebuilds its two actions, edit and go to customer, each with a permission check from the
 * current session.
 */
package trackedtimes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.Session;
import app.core.AppUtils;
import app.dialog.ActionBottomSheet;
import app.model2.TrackedTime2;
import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.FilterableListAdapter;

/**
 * One row per customer with open tracked times: customer name, total duration, total price and
 * the number of open entries. The options go to the customer and edit the customer's times.
 */
public class TrackedTimesAdapter extends FilterableListAdapter<TrackedTime2> {

    public TrackedTimesAdapter(Filter.FilterListener filterListener, OnItemClickListener itemClickListener, OnItemActionListener actionListener) {
        super(filterListener, itemClickListener, actionListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, so the row takes the list's theme.
        return new TrackedTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    private class TrackedTimeViewHolder extends DetailViewHolder {

        public TrackedTimeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base list is cleared first, so each call starts from an empty set of options and no
         * option is added twice.
         */
        @Override
        protected void clearOptions() {
            super.clearOptions();
            // The flag passed with each option is a session permission check: manage rights on
            // tracked times for edit, edit rights on customers for the jump to the customer.
            addOption(Session.getInstance().canManage("TRACKED_TIMES"), ActionBottomSheet.ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canEdit("CUSTOMERS"), ActionBottomSheet.ActionItem.goToCustomerAction(getContext()));
        }

        @Override
        public void bind(int position, TrackedTime2 item) {
            super.bind(position, item);
            // The summary's reference must not be null, because its name is read directly.
            tvText.setText(item.getReference().getName());
            tvData.setText(AppUtils.formatMinutesAsClock(item.getDurationInMinutes()));
            // The pending count is shown as a plain integer.
            tvMinorText.setText(String.valueOf(item.getPending()));
            tvMinorData.setText(CurrencyUtils.formatGrouped(item.getPriceTotal(), true));
        }
    }
}
