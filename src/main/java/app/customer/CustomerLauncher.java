/*
 * Opens the customer module for a single customer by starting navigation to the route "customer"
 * with the given id.
 */
package app.customer;

import androidx.fragment.app.FragmentActivity;

import app.navigation3.NavigationHelper;

/**
 * Öppnare av Customers-modulen
 */
public class CustomerLauncher {

	public static void open(FragmentActivity aActivity, String aId) {
		new NavigationHelper.NavigationBuilder("customer")
				.withId(aId)
				.start(aActivity);
	}
}
