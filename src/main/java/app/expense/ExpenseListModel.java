package app.expense;

import app.model2.Expense2;
import app.model2.FilterLabels;
import app.presenter.SortableListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * The expense list is loaded from and sorted through the same /expense endpoint.
 */
public class ExpenseListModel extends SortableListViewModel<Expense2> {

    //region -- overrides --

    /**
     * Parses the given JSON array into expense objects.
     *
     * @param items The JSON array to parse.
     * @return The parsed items.
     */
    @Override
    protected ArrayList<Expense2> parseItems(JSONArray items) {
        return Expense2.parseList(items);
    }

    /**
     * Returns whether the search is done on the server.
     *
     * @return FALSE.
     */
    @Override
    protected boolean isServerSearch() {
        // Searching filters the expenses already loaded instead of querying the backend.
        return false;
    }

    /**
     * Returns the accessible filter options for expenses.
     *
     * @return The filter options.
     */
    @Override
    protected LinkedHashMap<String, String> getFilterOptions() {
        // LinkedHashMap keeps insertion order, so the filters are offered in the order listed
        // here.
        return new LinkedHashMap<String, String>(){{
            put("all", FilterLabels.getDefaultFilterLabel("all"));
            put("open", FilterLabels.getDefaultFilterLabel("open"));
            put("inProgress", FilterLabels.getDefaultFilterLabel("inProgress"));
            put("paid", FilterLabels.getDefaultFilterLabel("paid"));
            put("partiallyPaid", FilterLabels.getDefaultFilterLabel("partiallyPaid"));
        }};
    }

    /**
     * Returns the endpoint address for all loaded expenses.
     *
     * @return Expenses endpoint address.
     */
    @Override
    protected String getListEndpoint() {
        return "/expense";
    }

    /**
     * Returns the expense properties, that can be sorted.
     *
     * @return The available sort options.
     */
    @Override
    protected ArrayList<String> getDefaultSortKeys() {
        // Arrays.asList is fixed-size; copying it into an ArrayList gives callers a new,
        // modifiable list on each call.
        return new ArrayList<>(Arrays.asList(
                "state",
                "date",
                "payee",
                "priceTotal",
                "vatAmount",
                "payKind",
                "payDate",
                "receiptNumber",
                "receipts"));
    }

    /**
     * Returns the expenses sort endpoint address on the backend server.
     *
     * @return Expenses sort endpoint address.
     */
    @Override
    protected String getSortEndpoint() {
        // Same endpoint as getListEndpoint.
        return "/expense";
    }

    //endregion
}
