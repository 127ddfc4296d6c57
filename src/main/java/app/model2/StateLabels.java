/*
 * Maps document state keys such as "open", "paid" or "overdue" to display resources: a localized
 * label, a status color, a list icon and a history icon. The label lookup returns the raw key when
 * no resource matches. The icon lookups return 0 for states without an icon, and the color lookup
 * falls back to the cancelled color. getStateLabel differs from getDefaultStateLabel only for
 * "draft".
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class StateLabels {

    /**
     * "draft" is shown with the state_started text here, while getDefaultStateLabel would give
     * state_draft. Every other state goes to the default mapping.
     */
    public static String getStateLabel(Context context, String state) {
        if ("draft".equals(state)) {
            return context.getString(R.string.state_started);
        } else {
            return getDefaultStateLabel(context, state);
        }
    }

    public static String getDefaultStateLabel(Context context, String state) {
        // 0 means "no case matched" and triggers the raw-state fallback in the return.
        int labelRes = 0;
        switch (state) {
            case "all":
                labelRes = R.string.state_all;
                break;
            case "draft":
                labelRes = R.string.state_draft;
                break;
            case "done":
                labelRes = R.string.state_done;
                break;
            case "open":
                labelRes = R.string.state_open;
                break;
            case "invoiced":
                labelRes = R.string.state_invoiced;
                break;
            case "cancelled":
                labelRes = R.string.state_cancelled;
                break;
            case "accepted":
                labelRes = R.string.state_accepted;
                break;
            case "rejected":
                labelRes = R.string.state_rejected;
                break;
            case "paid":
                labelRes = R.string.state_paid;
                break;
            case "due":
                labelRes = R.string.state_due;
                break;
            case "sent":
                labelRes = R.string.state_sent;
                break;
            case "printed":
                labelRes = R.string.state_printed;
                break;
            case "overdue":
                labelRes = R.string.state_overdue;
                break;
            case "delivered":
                labelRes = R.string.state_delivered;
                break;
            case "partiallyPaid":
                labelRes = R.string.state_partially_paid;
                break;
            case "declined":
                labelRes = R.string.state_declined;
                break;
            case "inProgress":
                labelRes = R.string.state_in_progress;
                break;
            case "locked":
                labelRes= R.string.state_locked;
                break;
            case "credited":
                labelRes= R.string.state_credited;
                break;
            case "dunned":
                labelRes= R.string.state_dunned;
                break;
        }
        // For example, "credited" resolves to the state_credited text, while an unlisted state
        // such as "noted" is returned as "noted".
        return labelRes != 0 ? context.getString(labelRes): state;
    }

    /**
     * Returns a color resource id, not a resolved color value. Only open, due, overdue and done
     * get their own color, so every other state, including paid and draft, uses status_cancelled.
     */
    public static int getStateColor(String state) {
        int color = R.color.status_cancelled;
        switch (state) {
            case "open":
                color = R.color.status_info;
                break;
            case "due":
                color = R.color.status_warning;
                break;
            case "overdue":
                color = R.color.status_error;
                break;
            case "done":
                color = R.color.status_success;
                break;
        }
        return color;
    }

    /**
     * Returns a drawable resource id, or 0 when the state has no icon, such as "sent" or
     * "printed", so callers must handle 0. Several states share one icon: open and locked, and
     * paid, done, credited and partiallyPaid.
     */
    public static int getStateIcon(String state) {
        int color = 0;
        switch (state) {
            case "draft":
                color = R.drawable.ic_state_draft;
                break;
            case "open":
            case "locked":
                color = R.drawable.ic_state_open;
                break;
            case "declined":
                color = R.drawable.ic_state_declined;
                break;
            case "cancelled":
                color = R.drawable.ic_state_cancelled;
                break;
            case "dunned":
                color = R.drawable.ic_state_dunned;
                break;
            case "paid":
            case "done":
            case "credited":
            case "partiallyPaid":
                color = R.drawable.ic_state_paid;
                break;
            case "due":
                color = R.drawable.ic_state_due;
                break;
            case "overdue":
                color = R.drawable.ic_state_overdue;
                break;
        }
        return color;
    }

    /**
     * History icons cover a different set of states than getStateIcon. For example, "sent" and
     * "printed" have one here, while "open", "due" and "done" return 0.
     */
    public static int getStateHistoryIcon(String state) {
        int color = 0;
        switch (state) {
            case "draft":
                color = R.drawable.ic_history_draft;
                break;
            case "sent":
                color = R.drawable.ic_history_sent;
                break;
            case "printed":
                color = R.drawable.ic_history_printed;
                break;
            case "locked":
                color = R.drawable.ic_history_locked;
                break;
            case "cancelled":
                color = R.drawable.ic_history_cancelled;
                break;
            case "credited":
                color = R.drawable.ic_history_credited;
                break;
            case "dunned":
                color = R.drawable.ic_history_dunned;
                break;
            case "paid":
            case "partiallyPaid":
                color = R.drawable.ic_history_paid;
                break;
        }
        return color;
    }
}
