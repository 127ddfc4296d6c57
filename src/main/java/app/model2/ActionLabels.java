/*
 * Turns an action key string into its localized display label, read through the given Context from
 * the app's string resources. Each known key maps to its own resource, and any other key gets a
 * generic label.
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class ActionLabels {

    public static String actionLabel(Context context, String action) {

        // Matching is exact and case-sensitive. action must not be null, because a switch on a
        // null String throws NullPointerException.
        switch (action) {
            case "cancel":
                return context.getString(R.string.actions_cancel);
            case "copyAndEdit":
                return context.getString(R.string.actions_copy_and_edit);
            case "createActivity":
                return context.getString(R.string.actions_create_activity);
            case "createCreditNote":
                return context.getString(R.string.actions_create_credit_note);
            case "createDunning":
                return context.getString(R.string.actions_create_dunning);
            case "delete":
                return context.getString(R.string.actions_delete);
            case "lock":
                return context.getString(R.string.actions_lock);
            case "addPayment":
                return context.getString(R.string.actions_add_payment);
            case "print":
                return context.getString(R.string.actions_print);
            case "select":
                return context.getString(R.string.actions_select);
            case "sendEmail":
                return context.getString(R.string.actions_send_email);
            // Any key not listed above falls back to the generic unknown label instead of failing.
            // This includes an empty string or a key in different letter case such as "Delete".
            default:
                return context.getString(R.string.actions_unknown);
        }
    }
}
