/*
 * Configures the inherited sortable list model for suppliers. The singular /supplier path is used
 * for delete and sort, and /suppliers for the list. Items are parsed with Supplier2.fromJsonArray
 * and search runs on the server, and an empty filter map is returned.
 */
package app.supplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.model2.Supplier2;
import app.presenter.SortableListViewModel;

public class SuppliersViewModel extends SortableListViewModel<Supplier2> {

    @Override
    protected String getDeleteEndpoint() {
        return "/supplier";
    }

    @Override
    protected String getSortEndpoint() {
        return "/supplier";
    }

    @Override
    protected String getListEndpoint() {
        return "/suppliers";
    }

    @Override
    protected String getAllFilterKey() {
        return "";
    }

    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        return new LinkedHashMap<>();
    }

    @Override
    protected ArrayList<Supplier2> parseItems(JSONArray jsonArray) {
        return Supplier2.fromJsonArray(jsonArray);
    }

    @Override
    protected boolean isServerSearch() {
        return true;
    }
}
