/*
 * Lists customers in a RecyclerView and narrows them with a text search. Both setQuery and
 * replaceItemList pass the current query to CustomerFilter. In performFiltering it builds the
 * matching subset of the base items list, and in publishResults it copies that subset into
 * filteredItems. getItems returns this subset, so callers of getItems see only matches, and
 * FilterCallback gets the match count after each pass. Because android.widget.Filter works
 * asynchronously, filteredItems changes only when publishResults runs, not when setQuery returns.
 */
package com.renrarex.online.cashRegister.customer;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import customer.viewmodel.CustomerItem;
import ui.adapter.BaseListAdapter;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.Collection;

public class CustomerAdapter extends BaseListAdapter<CustomerItem> implements Filterable {
    protected final FilterCallback callback;
    /**
     * The subset currently shown. Only publishResults refills it.
     */
    protected final ArrayList<CustomerItem> filteredItems;
    protected CustomerFilter filter;
    /**
     * Starts as the empty string, so the first pass keeps every item.
     */
    protected String query;

    public CustomerAdapter(OnItemClickListener listener, FilterCallback callback) {
        super(listener);
        setHasStableIds(false);
        this.callback = callback;
        filteredItems = new ArrayList<>();
        filter = new CustomerFilter();
        query = "";
    }

    /**
     * Calling this with the same string as before does nothing, so repeated text events do not
     * start repeated filter passes.
     */
    public void setQuery(String query) {
        if (!this.query.equals(query)) {
            this.query = query;
            applyFilter();
        }
    }

    @Override
    public void replaceItemList(ArrayList<CustomerItem> items) {
        // The list is filtered again after the base list changes. Otherwise filteredItems would
        // keep showing matches from the previous list.
        super.replaceItemList(items);
        applyFilter();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_selection, parent, false);
        return new CustomerViewHolder(view);
    }

    private void applyFilter() {
        filter.filter(query);
    }

    @Override
    public ArrayList<CustomerItem> getItems() {
        return filteredItems;
    }

    @Override
    public CustomerFilter getFilter() {
        return filter;
    }

    public interface FilterCallback {
        void onFilterCompleted(int size);
    }

    public class CustomerViewHolder extends ItemViewHolder {
        private final TextView numberView;
        private final TextView titleView;
        private final TextView infoView;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            numberView = itemView.findViewById(R.id.tv_no);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
        }

        @Override
        public void bind(int position, CustomerItem item) {
            super.bind(position, item);

            numberView.setText(item.getNumber());
            titleView.setText(item.getName());
            // Joins the address into one line. Street "Hauptstr. 1", zip "12345" and city "Berlin"
            // give "Hauptstr. 1, 12345 Berlin".
            infoView.setText(String.format("%s, %s %s", item.getAddress().getStreet(), item.getAddress().getZipCode(), item.getAddress().getCity()));

            // Rows alternate backgrounds by position: 0, 2 and 4 get the even drawable, and 1, 3
            // and 5 get the odd one.
            itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.background_even : R.drawable.background_odd);
        }
    }

    public class CustomerFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug("CustomerAdapter", "performFiltering()");
            // Filter runs this method on a worker thread. It builds a fresh list here instead of
            // changing filteredItems, which the UI reads.
            ArrayList<CustomerItem> customers = new ArrayList<>(items.size());
            // An empty or null constraint keeps every customer.
            if (TextUtils.isEmpty(constraint)) {
                customers.addAll(items);
            } else {
                String query = constraint.toString().toLowerCase();
                for (CustomerItem customer : items) {
                    // The number must equal the typed text exactly, case included. First name,
                    // last name and name match as case-insensitive substrings. For example, the
                    // query "Mü" matches a name containing "MÜ", but it matches a number only if
                    // that number is exactly "Mü". phone1 is searched for the lowercased query.
                    if (customer.getNumber().equals(constraint.toString())
                            || customer.getFirstName().toLowerCase().contains(query)
                            || customer.getLastName().toLowerCase().contains(query)
                            || customer.getName().toLowerCase().contains(query)
                            || customer.getAddress().getPhone1().contains(query)) {
                        customers.add(customer);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = customers;
            results.count = customers.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug("CustomerAdapter", "publishResults()");
            // Runs on the UI thread. The shown list is swapped and every row is redrawn, then the
            // callback gets the new size, which is 0 when nothing matched.
            filteredItems.clear();
            filteredItems.addAll((Collection<CustomerItem>) results.values);
            notifyDataSetChanged();
            if (callback != null) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug("CustomerAdapter", "publishResults() => callback onFilterCompleted()");
                callback.onFilterCompleted(filteredItems.size());
            }
        }
    }
}
