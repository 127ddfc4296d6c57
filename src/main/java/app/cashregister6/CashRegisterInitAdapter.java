/*
 * Binds each step of the cash register setup list to a row showing its icon, title and a status
 * badge. The view holder registers itself as the row's click listener. bind then uses the item's
 * completed, pending and skippable flags to decide whether the row is clickable and which badge it
 * shows.
 */
package app.cashregister6;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class CashRegisterInitAdapter extends BaseListAdapter<CashRegisterItem> {


    public CashRegisterInitAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public BaseListAdapter<CashRegisterItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_register_init, parent, false);
        return new CashRegisterItemViewHolder(view);
    }

    private class CashRegisterItemViewHolder extends BaseListAdapter<CashRegisterItem>.ItemViewHolder {
        private final ImageView icon;
        private final TextView titleView;
        private final ImageView readyIndicator;


        public CashRegisterItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            readyIndicator = itemView.findViewById(R.id.iv_ready);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position, CashRegisterItem item) {
            super.bind(position, item);
            // A completed step that is not skippable is disabled; unfinished or skippable steps
            // stay clickable.
            itemView.setEnabled(!item.isCompleted() || item.isSkippable());

            // The badge appears only for completed or pending steps: a green-tinted check when
            // completed, otherwise an alert-tinted error icon, as for a step that is pending but
            // not yet completed.
            GuiUtils.setVisible(readyIndicator, item.isCompleted() || item.isPending());
            readyIndicator.setImageResource(item.isCompleted() ? R.drawable.ic_check_circle : R.drawable.ic_error);
            readyIndicator.setImageTintList(ColorStateList.valueOf(
                    getContext().getResources().getColor(item.isCompleted() ? R.color.green_light_transparent : R.color.toast_alert_transparent)));

            icon.setImageResource(item.getIconRes());
            titleView.setText(item.getTitleRes());
        }
    }
}
