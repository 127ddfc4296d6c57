/*
 * Configures the shared sortable list for orders. It names the list, sort and delete endpoints,
 * parses items with Order3.parseList, and asks for server-side search. It also supplies the filter
 * choices and the default sort keys.
 */
package order2;

import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.model2.FilterLabels;
import app.model2.Order3;

public class OrdersViewModel extends SortableListViewModel<Order3> {

    @Override
    protected ArrayList<Order3> parseItems(JSONArray jsonArray) {
        return Order3.parseList(jsonArray);
    }

    @Override
    protected boolean isServerSearch() {
        return true;
    }

    @Override
    protected String getDeleteEndpoint() {
        return "/order";
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // LinkedHashMap keeps insertion order, so iteration yields all, open, invoiced, delivered;
        // the invoiced key takes the label stored under cleared.
        return new LinkedHashMap<String, String>() {
            {
                put("all", FilterLabels.getDefaultFilterLabel("all"));
                put("open", FilterLabels.getDefaultFilterLabel("open"));
                put("invoiced", FilterLabels.getDefaultFilterLabel("cleared"));
                put("delivered", FilterLabels.getDefaultFilterLabel("delivered"));
            }
        };
    }

    @Override
    protected String getListEndpoint() {
        return "/orders";
    }

    @Override
    protected ArrayList<String> getDefaultSortKeys() {
        // A new mutable list is built on every call, so a caller can change it without affecting
        // later calls; the order of keys is the order given here.
        return new ArrayList<>(Arrays.asList("state", "sourceType", "number", "deliveryNoteNumber", "deliveredAt",
                "invoiceNumber", "invoicedAt", "customer", "date", "ecommerceOrderNumber", "tags", "type"));
    }

    @Override
    protected String getSortEndpoint() {
        return "/order";
    }
}
