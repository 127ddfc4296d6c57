/*
 * Binds dunning items into a recycler view using the settings_dunning_item row layout. Stable ids
 * are turned on in the constructor, and getItemId supplies each item's numeric id so the view
 * keeps row identity across data changes. The view holder looks up its four text views once and
 * registers itself as the row's click listener. On bind it fills the label, day count, charge and
 * active marker.
 */
package app.dunning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.CurrencyUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

/**
 * Adapter to synchronize with a recycler view
 */
public class DunningLevelAdapter extends BaseListAdapter<DunningItem> {

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    /**
     * Public Constructor
     */
    public DunningLevelAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
        // Must be set before the adapter is attached to a recycler view, because RecyclerView
        // refuses to change this once observers are registered.
        setHasStableIds(true);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    @Override
    public BaseListAdapter<DunningItem>.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                          int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.settings_dunning_item, viewGroup, false);

        return new DunningLevelViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the server's numeric id, so two items sharing an id would break the
        // stable-id assumption made in the constructor.
        return items.get(position).getNumericId();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Inner Classes">

    public class DunningLevelViewHolder extends ItemViewHolder {

        private final TextView labelView;
        private final TextView daysTillAlertView;
        private final TextView chargeView;
        private final TextView isActiveView;

        //<editor-fold defaultstate="collapsed" desc="Constructor">

        public DunningLevelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            labelView = itemView.findViewById(R.id.tv_label);
            daysTillAlertView = itemView.findViewById(R.id.tv_days_till_alert);
            chargeView = itemView.findViewById(R.id.tv_charge);
            isActiveView = itemView.findViewById(R.id.tv_is_active);
        }

        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Overrides">

        @Override
        public void bind(int position, DunningItem item) {
            super.bind(position, item);

            labelView.setText(item.getLabel());

            // The day count is passed twice: once to choose the plural form and once as the format
            // argument. A count of 1 and a count of 14 therefore each get the wording their
            // quantity calls for.
            daysTillAlertView.setText(getContext().getResources().getQuantityString(
                R.plurals.settings_dunnings_days_till_alert, item.getDaysTillAlert(), item.getDaysTillAlert()
            ));

            chargeView.setText(getContext().getString(R.string.settings_dunnings_charge, CurrencyUtils.formatGrouped(item.getCharge(), true)));

            GuiUtils.setVisible(isActiveView, item.isActive());
        }

        //</editor-fold>
    }

    //</editor-fold>
}
