package app.customer;

import androidx.fragment.app.i_2;

import app.navigation3.NavigationHelper;

/**
 * Öppnare av Customers-modulen
 */
public class CustomerLauncher {

	public static void open(i_2 aActivity, String aId) {
		new NavigationHelper.NavigationBuilder("customer")
				.withId(aId)
				.start(aActivity);
	}
}
