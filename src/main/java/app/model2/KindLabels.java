/*
 * Maps the kinds "company" and "person" to localized labels; any other kind, including null, is
 * returned unchanged.
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

public class KindLabels {
	
	public static String localizeKind(Context context, String kind) {
		if ("company".equals(kind)) {
			return context.getString(R.string.customer_kind_company);
		} else if ("person".equals(kind)) {
			return context.getString(R.string.customer_kind_person);
		}
		return kind;
	}

}
