/*
 * Configures the shared sortable list view model for customers: the list is loaded from
 * /customers, while sorting and deletion go to /customer. Searching happens on the server, there
 * are no filter options, and the all-filter key is empty.
 */
package app.customer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.CustomerSummary;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * Data fodral (provider) för customer-listan
 * -------------------------------------------------
 * Omslutning kring anrop till backend:
 * - /customers
 */
public class CustomerListFetcher extends SortableListViewModel<CustomerSummary> {

	@NonNull
	@Override
	protected String getListEndpoint() {
		return "/customers";
	}

	@Override
	protected ArrayList<String> getDefaultSortKeys() {
		// Builds a new list on each call, in the order the sort keys are offered.
		return new ArrayList<>(Arrays.asList("number", "kind", "name", "lastName", "firstName",
				"street", "zipcode", "city", "phone", "email", "mainContact", "discount", "totalSales",
				"countryIso", "tags", "category"));
	}

	@NonNull
	@Override
	protected String getSortEndpoint() {
		return "/customer";
	}

	@Override
	protected boolean isServerSearch() {
		return true;
	}

	@Override
	protected ArrayList<CustomerSummary> parseItems(JSONArray aJsonArray) {
		return CustomerSummary.fromJsonArray(aJsonArray);
	}

	@Nullable
	@Override
	protected LinkedHashMap<String, String> getFilterOptions() {
		// An empty map means the list offers no filter choices.
		return new LinkedHashMap<>();
	}

	@Nullable
	@Override
	protected String getAllFilterKey() {
		return "";
	}

	@NonNull
	@Override
	protected String getDeleteEndpoint() {
		return "/customer";
	}
}
