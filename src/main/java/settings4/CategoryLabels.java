/*
 * Turns a settings category key into its localized display label by mapping each known key to a
 * string resource and reading that resource from the given context; any other key falls back to
 * the generic unknown string.
 */
package settings4;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class CategoryLabels {

	public String getKeyLabel( Context context, String key ) {
		// The key must not be null, because a Java switch on a null String throws
		// NullPointerException.
		int res;

		//@formatter:off
		switch ( key ) {
            case "articleCategories":   res = R.string.settings_article_categories; break;
            case "articleUnits":        res = R.string.settings_article_units; break;
            case "cancellation":        res = R.string.settings_text_cancellation; break;
            case "creditNote":          res = R.string.settings_text_credit_note; break;
            case "customerCategories":  res = R.string.settings_customer_categories; break;
            case "deliveryNote":        res = R.string.settings_text_delivery_note; break;
            case "invoice":             res = R.string.settings_text_invoice; break;
            case "jobTitles":           res = R.string.settings_job_titles; break;
            case "offer":               res = R.string.settings_text_offer; break;
            case "order":               res = R.string.settings_text_order; break;
            case "recurringInvoice":    res = R.string.settings_text_recurring_invoice; break;
            case "salutations":         res = R.string.settings_salutations; break;
            case "titles":              res = R.string.settings_titles; break;

            // Matching is exact and case-sensitive, so a key such as "Invoice" ends up here and
            // shows the unknown label.
            default:                    res = R.string.unknown; break;
        }
		//@formatter:on
		return context.getString( res );
	}
}
