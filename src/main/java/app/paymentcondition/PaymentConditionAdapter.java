/*
 * Shows payment conditions in a list, one row per condition with its name, its due days and a
 * marker for the default one. The adapter inflates each row and gives it a stable id taken from
 * the condition's numeric id. Each view holder fills its text views in bind and builds a fixed
 * list of four actions in clearOptions. hasSelectableOption then flags each of those actions by
 * the item's basic and default state before the base class decides.
 */
package app.paymentcondition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

import app.dialog.ActionBottomSheet;
import app.model2.BankTransaction;

public class PaymentConditionAdapter extends BaseListAdapter<BankTransaction.PaymentCondition>
{
    public PaymentConditionAdapter(OnItemClickListener onClickListener, OnItemActionListener onActionListener)
    {
        super(onClickListener, onActionListener);
        // Stable ids let the list match rows to conditions across data changes, so getItemId must
        // return a distinct numeric id for each condition.
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PaymentConditionViewHolder(inflater.inflate(R.layout.settings_payment_condition_item, parent, false));
    }

    @Override
    public long getItemId(int position)
    {
        return items.get(position).getNumericId();
    }

    public class PaymentConditionViewHolder extends MenuViewHolder
    {
        private final TextView titleView;
        private final TextView summaryView;
        private final TextView defaultView;

        public PaymentConditionViewHolder(View view)
        {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            summaryView = view.findViewById(R.id.tv_summary);
            defaultView = view.findViewById(R.id.tv_is_default);
        }

        @Override
        protected void clearOptions()
        {
            super.clearOptions();
            options.add(ActionBottomSheet.ActionItem.setDefaultAction(getContext()));
            options.add(ActionBottomSheet.ActionItem.showAction(getContext()));
            options.add(ActionBottomSheet.ActionItem.editAction(getContext()));
            options.add(ActionBottomSheet.ActionItem.deleteAction(getContext()));
        }

        @Override
        public void bind(int position, BankTransaction.PaymentCondition item)
        {
            super.bind(position, item);
            titleView.setText(item.getName());
            // The due-day count both picks the plural form and fills the placeholder, so 1 day and
            // 30 days can use different wording.
            summaryView.setText(getContext().getResources().getQuantityString(R.plurals.payment_target_days, item.getDueDays(), item.getDueDays()));
            defaultView.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected boolean hasSelectableOption(BankTransaction.PaymentCondition item)
        {
            // For a basic condition that is also the default, this gives setDefault false, show
            // true, edit false and delete false; delete is flagged only when the condition is
            // neither basic nor default.
            setItemSelected("setDefault", !item.isDefault());
            setItemSelected("show", item.isBasic());
            setItemSelected("edit", !item.isBasic());
            setItemSelected("delete", !item.isBasic() && !item.isDefault());
            return super.hasSelectableOption(item);
        }
    }
}
