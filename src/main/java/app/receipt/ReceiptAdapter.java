package app.receipt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cashregister3.CashRegisterReceipt;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

/**
 * Adapter for the receipts list.
 */
public class ReceiptAdapter extends BaseListAdapter<CashRegisterReceipt> {

    //region -- fields --

    /** Whether the gross total should be shown. */
    private final boolean showGross;

    //endregion

    //region -- constructor --

    /**
     * Creates a new adapter instance.
     *
     * @param itemClickListener Click listener for single data items.
     * @param showGross         Whether the gross total should be shown.
     */
    public ReceiptAdapter(OnItemClickListener itemClickListener, boolean showGross) {
        super(itemClickListener);

        // Stable ids come from getItemId, so receipts in one list need distinct timestamps to get
        // distinct ids.
        setHasStableIds(true);
        this.showGross = showGross;
    }

    //endregion

    //region -- methods --

    /**
     * Generates the item id from the current receipts position.
     *
     * @param position The items position in the adapter.
     * @return The cash register receipts timestamp as items id.
     */
    @Override
    public long getItemId(int position) {
        CashRegisterReceipt receipt = getItem(position);
        // -1 equals RecyclerView.NO_ID, the value used for a position that has no item.
        return receipt != null
                ? receipt.getTimestamp()
                : -1;
    }

    /**
     * Creates the ViewHolder for this item.
     *
     * @param parent   The adapters view group.
     * @param viewType The type of view to be shown.
     * @return The newly created ViewHolder.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view layout params of the parent's
        // type, so the width override below has params to change.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cash_register_receipt, parent, false);

        // Fixed card width
        ViewGroup.LayoutParams layout = itemView.getLayoutParams();
        // Only the width is fixed; the height keeps the value from the layout file.
        layout.width = LayoutMetrics.getCardWidth();
        itemView.setLayoutParams(layout);

        return new ReceiptViewHolder(itemView);
    }

    //endregion

    //region -- nested --

    /**
     * View holder for cash register receipts.
     */
    protected class ReceiptViewHolder extends ItemViewHolder {

        //region -- fields --

        /** The receipt date. */
        private final TextView dateText;

        /** The cashier name. */
        private final TextView cashierText;

        /** The item count. */
        private final TextView itemsText;

        /** The total amount. */
        private final TextView totalText;

        //endregion

        //region -- constructor --

        /**
         * Creates a new view holder instance for the given item view.
         *
         * @param itemView The view of the receipt item.
         */
        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder itself handles clicks on the whole card.
            itemView.setOnClickListener(this);

            dateText = itemView.findViewById(R.id.tv_date);
            cashierText = itemView.findViewById(R.id.tv_cashier);
            itemsText = itemView.findViewById(R.id.tv_receipt_items);
            totalText = itemView.findViewById(R.id.tv_total);
        }

        //endregion

        //region -- methods --

        /**
         * Binds data values to views for a single list item view.
         *
         * @param position The items position in the adapter.
         * @param item     The data model bound to the view.
         */
        @Override
        public void bind(int position, CashRegisterReceipt item) {
            // Base binding runs first so the holder's own state is set before the receipt fields
            // are filled.
            super.bind(position, item);

            dateText.setText(DateTimeUtils.formatDateTime(item.getDate()));
            cashierText.setText(item.getCashier());
            // Shows the number of article entries in the receipt, not a summed quantity.
            itemsText.setText(String.valueOf(item.getArticles().size()));
            // Whether gross or net is shown is fixed per adapter at construction time.
            totalText.setText(item.formatTotal(showGross));
        }

        //endregion
    }

    //endregion
}
