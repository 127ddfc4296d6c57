/*
 * Builds one ViewPager page per HistoryList, with one row per customer or article history entry
 * stacked inside the page. Each row stores its type, id and state as view tags, and the row's
 * click handler reads them back when tapped. The handler opens an invoice screen through
 * NavigationHelper or starts OfferDetailsActivity, and only does so when the network is available;
 * otherwise it shows an error message. Pages are rebuilt on each refresh because getItemPosition
 * returns POSITION_NONE.
 */
package app.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.OfferDetailsActivity;
import com.renrarex.online.old.model.ArticleHistory;
import com.renrarex.online.old.model.CustomerHistory;
import com.renrarex.online.old.model.HistoryList;

import java.util.List;

import app.navigation3.NavigationHelper;

import fonts.Typefaces;

import constants.AppConstants;

import app.prefs.SharedPrefs;

import ui.UiUtils;

public class HistoryPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    /**
     * Despite its name, this holds the activity, used for strings, preferences and starting
     * screens. If it is a CustomerDetailsActivity, tabNum is 3; otherwise it is 4.
     */
    private final FragmentActivity fragmentManager;
    private List<HistoryList> historyLists;

    /**
     * The boolean c is not stored or used.
     */
    public HistoryPagerAdapter(FragmentActivity fragmentActivity, final boolean c, List<HistoryList> historyLists1) {
        fragmentManager = fragmentActivity;
        historyLists = historyLists1;
        inflater = LayoutInflater.from(fragmentActivity);
    }

    /**
     * Dispatches on the tapped view's String tag, with each check written as
     * literal.contains(tag), so a tag equal to "invoice" takes the first branch. The first
     * matching branch wins, and a tag that matches no branch, or is not a String, opens nothing.
     */
    private void openHistoryItem(View _view, final long _id, final boolean _is_cancelled, String _state) {
        if (UiUtils.isNetworkAvailable(fragmentManager)) {
            if (_view.getTag() instanceof String && "invoice".contains((String) _view.getTag())) {
                new NavigationHelper.NavigationBuilder("invoice")
                        .withString("id", String.valueOf(_id))
                        .withString("type", (String) _view.getTag())
                        .withLong("invoiceId", _id)
                        .withString("invoiceType", (String) _view.getTag())
                        .withString("invoiceState", _is_cancelled ? _state : "dunned".equals(_state) ? _state : "")
                        .withBoolean("invoiceIsLocked", true)
                        .withInt("tabNum", fragmentManager instanceof CustomerDetailsActivity ? 3 : 4)
                        .start(fragmentManager);
            } else if (_view.getTag() instanceof String && "offer".contains((String) _view.getTag())) {
                // Offers open OfferDetailsActivity with the entry id and the fixed order state
                // "osBilled", not the entry's own state.
                final Intent intent = new Intent(fragmentManager, OfferDetailsActivity.class);
                intent.putExtra("productIdData", _id);
                intent.putExtra("orderState", "osBilled");
                intent.putExtra("tabNum", fragmentManager instanceof CustomerDetailsActivity ? 3 : 4);
                fragmentManager.startActivity(intent);
            } else if (_view.getTag() instanceof String && ("cancellation".contains((String) _view.getTag()) || "creditNote".contains((String) _view.getTag()))) {
                // Cancellations and credit notes always open with invoiceState "cancellation",
                // whatever state they carry.
                new NavigationHelper.NavigationBuilder("invoice")
                        .withString("id", String.valueOf(_id))
                        .withString("type", (String) _view.getTag())
                        .withLong("invoiceId", _id)
                        .withString("invoiceType", (String) _view.getTag())
                        .withString("invoiceState", "cancellation")
                        .withBoolean("invoiceIsLocked", true)
                        .withInt("tabNum", fragmentManager instanceof CustomerDetailsActivity ? 3 : 4)
                        .start(fragmentManager);
            }
        } else {
            UiUtils.showMessage(fragmentManager, fragmentManager.getString(R.string.no_internet_connection), AppConstants.ERROR);
        }

    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View row_container = inflater.inflate(R.layout.process_row_view_container, container, false);

        final LinearLayout layout_process_row_container = row_container.findViewById(R.id.layout_process_row_container);

        // The row count comes from the customer list if it is non-null, else from the article
        // list, else 0. So a non-null but empty customer list gives no rows, even if the article
        // list has entries.
        for (int index = 0, count = (historyLists.get(position).getCustomerHistoryList() != null) ? historyLists.get(position).getCustomerHistoryList().size() : (historyLists.get(position).getArticleHistoryList() != null) ? historyLists.get(position).getArticleHistoryList().size() : 0; index < count; index++) {

            // Any exception while building a row, such as an amount Float.parseFloat cannot read,
            // skips just that row, and the loop goes on to the next one.
            try {
                // Inflated without a parent; addView below supplies default layout params from the
                // page's LinearLayout.
                final View historyRow = inflater.inflate(R.layout.processes_list_view, null, false);

                final TextView txt_process = historyRow.findViewById(R.id.txt_process);
                txt_process.setTypeface(Typefaces.defaultTypeface);

                final TextView txt_display_num = historyRow.findViewById(R.id.txt_display_num);
                txt_display_num.setTypeface(Typefaces.defaultTypeface);

                final TextView txt_net = historyRow.findViewById(R.id.txt_net);
                txt_net.setTypeface(Typefaces.accentTypeface);
                
                final TextView txt_date = historyRow.findViewById(R.id.txt_date);
                txt_date.setTypeface(Typefaces.defaultTypeface);

                final TextView txt_invoice_cancellation = historyRow.findViewById(R.id.txt_inv_cancellation);
                txt_invoice_cancellation.setTypeface(Typefaces.defaultTypeface);

                final TextView txt_invoice_cancelled = historyRow.findViewById(R.id.txt_inv_cancelled_num);
                txt_invoice_cancelled.setTypeface(Typefaces.defaultTypeface);


                if ((historyLists.get(position).getCustomerHistoryList() != null) && !historyLists.get(position).getCustomerHistoryList().isEmpty()) {
                    final CustomerHistory customerHistory = historyLists.get(position).getCustomerHistoryList().get(index);

                    // Only the cancelled branch fills the cancellation number, type tag and click
                    // handler. Both branches leave the two cancellation views GONE.
                    if (("cancelled").equals(customerHistory.getState())) {
                        txt_invoice_cancelled.setText(customerHistory.getCancellationNumber());
                        txt_invoice_cancelled.setTag(customerHistory.getType());
                        setCancelClick(txt_invoice_cancelled, customerHistory.getId(), customerHistory.getState());

                        txt_invoice_cancelled.setVisibility(View.GONE);
                        txt_invoice_cancellation.setVisibility(View.GONE);

                    } else {
                        txt_invoice_cancelled.setVisibility(View.GONE);
                        txt_invoice_cancellation.setVisibility(View.GONE);
                    }


                    // Drafts show the design string instead of a number. The state goes into the
                    // tag, which onRowClick reads for invoiceState.
                    txt_display_num.setText(("draft".equals(customerHistory.getState())) ? fragmentManager.getString(R.string.design) : customerHistory.getNumber());
                    txt_display_num.setTag(customerHistory.getState());

                    // Unknown types fall back to the invoice label.
                    if (("invoice").equals(customerHistory.getType())) {
                        txt_process.setText(fragmentManager.getResources().getString(R.string.invoice));
                    } else if (("offer").equals(customerHistory.getType())) {
                        txt_process.setText(fragmentManager.getResources().getString(R.string.offers));
                    } else if (("cancellation").equals(customerHistory.getType())) {
                        txt_process.setText(fragmentManager.getResources().getString(R.string.cancellation_invoices));
                    } else if (("creditNote").equals(customerHistory.getType())) {
                        txt_process.setText(fragmentManager.getResources().getString(R.string.credit));
                    } else {
                        txt_process.setText(fragmentManager.getResources().getString(R.string.invoice));
                    }

                    // onRowClick casts this tag to Long, so getId's value must box to a Long for
                    // the click to work.
                    txt_process.setTag(customerHistory.getId());

                    // The row's tag is the entry type, which decides the branch in
                    // openHistoryItem.
                    historyRow.setTag(customerHistory.getType());

                    txt_date.setText(UiUtils.formatDate(customerHistory.getDate()));

                    // The isSmallBusiness preference chooses getTotal over getTotalGross, and both
                    // are parsed from strings to float.
                    final float price = Float.parseFloat(SharedPrefs.getBoolean("isSmallBusiness", fragmentManager) ? customerHistory.getTotal() : customerHistory.getTotalGross());
                    txt_net.setText(UiUtils.formatAmount(price));

                } else if ((historyLists.get(position).getArticleHistoryList() != null) && !historyLists.get(position).getArticleHistoryList().isEmpty()) {
                    final ArticleHistory productHistory = historyLists.get(position).getArticleHistoryList().get(index);

                    if (("cancelled").equals(productHistory.getState())) {

                        txt_invoice_cancelled.setText(productHistory.getCancellationNumber());
                        txt_invoice_cancelled.setTag(productHistory.getType());

                        txt_invoice_cancelled.setVisibility(View.GONE);
                        txt_invoice_cancellation.setVisibility(View.GONE);

                    } else {
                        txt_invoice_cancelled.setVisibility(View.GONE);
                        txt_invoice_cancellation.setVisibility(View.GONE);
                    }

                    txt_display_num.setText(("draft".equals(productHistory.getState())) ? fragmentManager.getString(R.string.design) : productHistory.getNumber());
                    txt_display_num.setTag(productHistory.getState());

                    // Article rows show the customer in the process column instead of a
                    // document-type label.
                    txt_process.setText(productHistory.getCustomer());
                    txt_process.setTag(productHistory.getId());

                    historyRow.setTag(productHistory.getType());

                    txt_date.setText(UiUtils.formatDate(productHistory.getDate()));

                    txt_net.setText(UiUtils.formatAmount(Float.parseFloat(productHistory.getPrice())));

                }


                // The lambda reads the tags when the user taps, so it gets the id and state set
                // above for this row.
                historyRow.setOnClickListener(v -> onRowClick(txt_process, txt_display_num, v));
                layout_process_row_container.addView(historyRow);

            } catch (Exception EE) {
            }
        }
        container.addView(row_container, 0);

        return row_container;
    }

    private void onRowClick(TextView txt_process, TextView txt_display_num, View v) {
        // The unboxing cast fails when the id tag is missing, because only rows filled in one of
        // the two branches carry it.
        final long _id = (Long) txt_process.getTag();
        final String _state = String.valueOf(txt_display_num.getTag());
        openHistoryItem(v, _id, false, _state);
    }

    private void onCancelledClick(TextView txt_invoice_cancelled, long _id, String _state, View v) {
        // The cancelled-number view is passed, so dispatch uses its own type tag, and isCancelled
        // true passes its state through.
        openHistoryItem(txt_invoice_cancelled, _id, true, _state);
    }

    private void setCancelClick(final TextView txt_invoice_cancelled, final long _id, final String _state) {
        txt_invoice_cancelled.setOnClickListener(v -> onCancelledClick(txt_invoice_cancelled, _id, _state, v));
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count is the number of HistoryList entries, not the number of rows.
        return historyLists.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so refresh rebuilds all rows from historyLists.
        return POSITION_NONE;
    }

    /**
     * Only stores the list; call refresh for the pager to show it.
     */
    public void setHistoryLists(List<HistoryList> historyLists1) {
        historyLists = historyLists1;
    }

    @Override
    public boolean isViewFromObject(@NonNull final View v, @NonNull final Object o) {
        return v.equals(o);
    }

    /**
     * Saves and restores no state; pages are rebuilt from historyLists each time.
     */
    @Override
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
