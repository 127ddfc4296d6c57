/*
 * Turns a billing or app response code into a localized message for the user. Codes with a case
 * get their own string resource. Code 0 gets an empty string, and any other code falls through to
 * a formatted unknown-error string.
 */
package app.store.products;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class BillingErrorMessages
{
    /**
     * Each code picks one string resource. Case 5 and the default case share
     * subscription_unknown_error, but only the default case passes responseCode as a format
     * argument, so an unlisted code such as 42 appears in the text while 5 does not.
     */
    public static String getBillingErrorMessage(Context context, int responseCode)
    {
        switch(responseCode)
        {
            case -1:
                return context.getString(R.string.subscription_billing_service_disconnected);

            case -2:
                return context.getString(R.string.subscription_billing_feature_not_supported);

            case -3:
                return context.getString(R.string.subscription_billing_service_timeout);

            case 2:
                return context.getString(R.string.subscription_service_unavailable);

            case 3:
                return context.getString(R.string.subscription_billing_unavailable);

            case 1:
                return context.getString(R.string.subscription_billing_user_canceled);

            case 5:
                return context.getString(R.string.subscription_unknown_error);

            case 6:
                return context.getString(R.string.subscription_billing_error);

            case 4:
                return context.getString(R.string.subscription_billing_item_unavailable);

            case 7:
                return context.getString(R.string.subscription_billing_item_already_owned);

            case 8:
                return context.getString(R.string.subscription_billing_item_not_owned);

            // App interne Fehlercodes
            case -101:
                return context.getString(R.string.subscription_upgrade_via_web);

            case -103:
                return context.getString(R.string.subscription_package_not_upgradeble);

            case -102:
                return context.getString(R.string.subscription_load_error);

            case -107:
                return context.getString(R.string.subscription_billing_not_ready);

            case -104:
                return context.getString(R.string.subscription_purchase_failed);

            case -106:
                return context.getString(R.string.subscription_purchase_backend_send_failed);

            // An empty string rather than null stands for "no message", so callers can display the
            // result without a null check.
            case 0:
                return "";

            default:
                return context.getString(R.string.subscription_unknown_error, responseCode);
        }
    }
}
