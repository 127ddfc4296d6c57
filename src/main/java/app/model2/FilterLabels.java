/*
 * Turns a list-filter key such as "open" or "partiallyPaid" into its localized label through
 * Android string resources. A key that is not recognized is returned unchanged, so callers always
 * get some text to show. The second method does the same lookup with the application-wide context
 * from App.
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

public class FilterLabels {

    public static String getFilterLabel(Context context, String filterValue) {
        // 0 marks "no case matched" and selects the raw-value fallback below.
        int labelRes = 0;
        switch (filterValue) {
            case "all":
                labelRes = R.string.filter_all;
                break;
            case "draft":
                labelRes = R.string.filter_draft;
                break;
            case "done":
                labelRes = R.string.filter_done;
                break;
            case "open":
                labelRes = R.string.filter_open;
                break;
            case "invoiced":
                labelRes = R.string.filter_invoiced;
                break;
            case "cancelled":
                labelRes = R.string.filter_cancelled;
                break;
            case "accepted":
                labelRes = R.string.filter_accepted;
                break;
            case "rejected":
                labelRes = R.string.filter_rejected;
                break;
            case "overdue":
                labelRes = R.string.filter_overdue;
                break;
            case "partiallyPaid":
                labelRes = R.string.filter_partially_paid;
                break;
            case "noted":
                labelRes = R.string.filter_noted;
                break;
            case "declined":
                labelRes = R.string.filter_declined;
                break;
            case "inProgress":
                labelRes = R.string.filter_in_progress;
                break;
            case "cleared":
                labelRes = R.string.filter_cleared;
                break;
            case "orderCreated":
                labelRes = R.string.filter_order_created;
                break;
            case "own":
                labelRes = R.string.filter_own;
                break;
            case "paid":
                labelRes = R.string.filter_paid;
                break;
            case "due":
                labelRes = R.string.filter_due;
                break;
            case "dunned":
                labelRes = R.string.filter_dunned;
                break;
            case "approved":
                labelRes = R.string.filter_approved;
                break;
            case "delivered":
                labelRes = R.string.filter_delivered;
                break;
            case "notDelivered":
                labelRes = R.string.filter_not_delivered;
                break;
        }
        // For example, "partiallyPaid" resolves to the filter_partially_paid text, while an
        // unlisted key such as "sent" is shown as "sent" itself.
        return labelRes != 0 ? context.getString(labelRes): filterValue;
    }

    /**
     * For callers without a Context of their own. It uses the context from App.getAppContext, so
     * the label follows that context's configuration.
     */
    public static String getDefaultFilterLabel(String filterValue) {
        return getFilterLabel(App.getAppContext(), filterValue);
    }
}
