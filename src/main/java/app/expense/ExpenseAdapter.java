package app.expense;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Expense2;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.FilterableListAdapter;

/**
 * Rows use the shared list_item layout and the views provided by DetailViewHolder.
 */
public class ExpenseAdapter extends FilterableListAdapter<Expense2> {

    //region -- constructor --

    /**
     * Create new instance with the given listeners to handle user interaction.
     *
     * @param filterListener       Listener to access filtered data.
     * @param itemClickListener    Listener for item clicks.
     * @param itemActionListener   Listener for item action buttons.
     */
    public ExpenseAdapter(Filter.FilterListener filterListener, OnItemClickListener itemClickListener, OnItemActionListener itemActionListener) {
        super(filterListener, itemClickListener, itemActionListener);
    }

    //endregion

    //region -- methods --

    /**
     * Creates a new view holder instance.
     *
     * @param parent   The parent group of the view.
     * @param viewType The views view type.
     * @return The created ViewHolder.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new ExpenseViewHolder(itemView);
    }

    //endregion

    //region -- nested --

    /**
     * View holder for expenses.
     */
    private class ExpenseViewHolder extends DetailViewHolder {

        //region -- constructor --

        /**
         * Creates a new view holder instance for the given item view.
         *
         * @param itemView The view of the expenses item.
         */
        public ExpenseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        //endregion

        //region -- methods --

        /**
         * Fills the options menu with available actions.
         */
        @Override
        protected void clearOptions() {
            super.clearOptions();
            // Each action is added only if the session grants the matching permission. Supplier
            // navigation requires edit rights on suppliers, not on expenses.
            addOption(Session.getInstance().canManage("EXPENSES"), ActionBottomSheet.ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canDelete("EXPENSES"), ActionBottomSheet.ActionItem.deleteAction(getContext()));
            addOption(Session.getInstance().canEdit("SUPPLIERS"), ActionBottomSheet.ActionItem.goToSupplierAction(getContext()));
        }

        /**
         * Binds data values to the views for a single list item.
         *
         * @param position The items position in the overall list.
         * @param item     The expense model bound to the view.
         */
        @Override
        public void bind(int position, Expense2 item) {
            // Base binding runs first; the fields below overwrite the shared detail views for
            // expenses.
            super.bind(position, item);

            // Only a count of exactly zero hides the receipt indicator.
            ivAssigned.setVisibility(item.getReceiptCount() == 0 ? View.GONE : View.VISIBLE);
            tvText.setText(item.getPayee());
            tvData.setText(item.getReceiptNumber());
            tvMinorText.setText(CurrencyUtils.formatGrouped(item.getPriceTotal(), true));
            tvMinorData.setText(DateTimeUtils.formatDate(item.getDate()));
        }

        /**
         * Returns whether there are selectable options for this view holder.
         * The delete option is only selectable for expenses that are not paid.
         *
         * @param item The items model.
         * @return Whether there are selectable options.
         */
        @Override
        protected boolean hasSelectableOption(Expense2 item) {
            // Set before calling super so the base check sees this item's delete state. It is set
            // to true or false every time, so recycled holders never keep the flag from an earlier
            // item.
            setItemSelected("delete", !item.hasState("paid"));
            return super.hasSelectableOption(item);
        }

        //endregion
    }

    //endregion
}
