/*
 * Lists PaymentOption entries as rows built from the cash register payment layout, each showing
 * the option's icon and title; the holder registers itself as the row's click listener and the
 * constructor hands the listener to BaseListAdapter.
 */
package app.cashregister2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class PaymentOptionAdapter extends BaseListAdapter<PaymentOption> {

    private class PaymentOptionViewHolder extends BaseListAdapter<PaymentOption>.ItemViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        public PaymentOptionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int index, PaymentOption item) {
            super.bind(index, item);

            // Disabled options, such as SumUp when it is switched off in the settings, are still
            // shown, but their row view is marked disabled.
            itemView.setEnabled(item.isEnabled());
            iconView.setImageResource(item.getIconResId());
            titleView.setText(item.getTitle());
        }
    }

    // --- PaymentOptionAdapter ---

    public PaymentOptionAdapter(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public BaseListAdapter<PaymentOption>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cash_register_payment, parent, false);
        return new PaymentOptionViewHolder(itemView);
    }
}
