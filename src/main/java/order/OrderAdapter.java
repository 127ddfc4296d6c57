package order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

/**
 * Anzeige-Adapter für die Liste der Aufträge.
 */
public class OrderAdapter extends BaseListAdapter<Order2>
{
    /**
     * Erzeugt eine neue Instanz der Klasse.
     *
     * @param listener Listener bei Auswahl eines Elements
     */
    public OrderAdapter(OnItemClickListener listener)
    {
        super(listener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Reuses the cash register invoice row layout, so it must contain the four text view IDs
        // looked up below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_register_invoice, parent, false);
        return new OrderViewHolder(view);
    }


    /*
     * item row view implementation
     */

    /**
     * Einzelne Anzeige eines Auftrags in der Gesamtliste.
     */
    private class OrderViewHolder extends ItemViewHolder
    {
        /*
         * members / variables
         */

        private final TextView numberView;
        private final TextView dateView;
        private final TextView companyNameView;
        private final TextView totalView;

        /**
         * Initialisiert eine neue Instanz der Klasse
         *
         * @param view Anzuzeigende View.
         */
        public OrderViewHolder(View view)
        {
            super(view);

            // The whole row is the click target, and the holder itself acts as the listener for
            // item selection.
            view.setOnClickListener(this);

            this.numberView = view.findViewById(R.id.tv_number);
            this.dateView = view.findViewById(R.id.tv_date);
            this.companyNameView = view.findViewById(R.id.tv_company_name);
            this.totalView = view.findViewById(R.id.tv_total);
        }


        /*
         * overrides
         */

        @Override
        public void bind(int position, Order2 order)
        {
            // Calls the base bind first so the base holder gets the position and item before the
            // row fields are filled.
            super.bind(position, order);

            numberView.setText(order.getOrderNumber());
            dateView.setText(DateTimeUtils.formatDate(order.getDate()));
            companyNameView.setText(order.getCustomerName());
            totalView.setText(CurrencyUtils.formatGrouped(order.getTotalGross(), true));
        }
    }
}
