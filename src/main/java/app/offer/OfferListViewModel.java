/*
 * Configures the sortable offer list. It sets how response arrays are parsed, which endpoints
 * list, delete and sort offers, that searches run on the server, and which status filters are
 * offered.
 */
package app.offer;

import app.model2.FilterLabels;
import app.model2.Order2;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class OfferListViewModel extends SortableListViewModel<Order2> {

    @Override
    protected ArrayList<Order2> parseItems(JSONArray array) {
        return Order2.parseList(array);
    }

    @Override
    protected boolean isServerSearch() {
        return true;
    }

    @Override
    protected String getDeleteEndpoint() {
        return "/offer";
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // The LinkedHashMap keeps insertion order, so the filters stay in the order written here
        // with "all" first. Each key is also the key used to look up its label.
        return new LinkedHashMap<String, String>() {{
            put("all", FilterLabels.getDefaultFilterLabel("all"));
            put("open", FilterLabels.getDefaultFilterLabel("open"));
            put("accepted", FilterLabels.getDefaultFilterLabel("accepted"));
            put("invoiced", FilterLabels.getDefaultFilterLabel("invoiced"));
            put("orderCreated", FilterLabels.getDefaultFilterLabel("orderCreated"));
            put("rejected", FilterLabels.getDefaultFilterLabel("rejected"));
        }};
    }

    @Override
    protected String getListEndpoint() {
        // Listing uses the plural path, while delete and sort use the singular one.
        return "/offers";
    }

    @Override
    protected String getSortEndpoint() {
        return "/offer";
    }
}
