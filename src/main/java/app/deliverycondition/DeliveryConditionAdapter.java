/*
 * Binds delivery-condition list items into rows inflated from the settings layout, each row
 * showing name, summary text and a marker that is visible only for the default entry. Row ids come
 * from each item's numeric id, so the constructor enables stable ids and getItemId supplies them.
 * The nested holder adds set-default, edit and delete actions to the row menu. For each item it
 * passes a flag for set-default and delete that is false for the default entry, then lets the base
 * class decide whether any option is selectable.
 */
package app.deliverycondition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

import app.dialog.ActionBottomSheet.ActionItem;

import app.model2.ListItem;

public class DeliveryConditionAdapter extends BaseListAdapter<ListItem> {

    public DeliveryConditionAdapter(OnItemClickListener onItemClickListener, OnItemActionListener onItemActionListener) {
        super(onItemClickListener, onItemActionListener);
        // RecyclerView requires stable ids to be switched on before the adapter gets observers,
        // which is why this happens in the constructor; getItemId below supplies the values.
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_delivery_condition_item, parent, false);
        return new DeliveryConditionViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getNumericId();
    }

    public class DeliveryConditionViewHolder extends MenuViewHolder {

        private final TextView titleView;
        private final TextView summaryView;
        private final TextView defaultView;

        public DeliveryConditionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            summaryView = view.findViewById(R.id.tv_summary);
            defaultView = view.findViewById(R.id.tv_is_default);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            options.add(ActionItem.setDefaultAction(getContext()));
            options.add(ActionItem.editAction(getContext()));
            options.add(ActionItem.deleteAction(getContext()));
        }

        @Override
        public void bind(int position, ListItem item) {
            super.bind(position, item);
            titleView.setText(item.getName());
            summaryView.setText(item.getText());
            defaultView.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected boolean hasSelectableOption(ListItem item) {
            // Both flags are the negation of isDefault. For example, a default item gives
            // setDefault=false and delete=false, so an entry that is already default is flagged
            // against being made default again or deleted.
            setItemSelected("setDefault", !item.isDefault());
            setItemSelected("delete", !item.isDefault());
            return super.hasSelectableOption(item);
        }

        @Override
        protected String getChooseTitle(int position) {
            // The title is read from the adapter's own list at this position, not from the item
            // passed to bind.
            return items.get(position).getName();
        }
    }
}
