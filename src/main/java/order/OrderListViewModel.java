/*
 * Loads orders through OrderRepository with the "posable" filter and keeps only those whose type
 * is "order", "refundOrder" or "shopifyCashOrder". It then publishes the kept entries under the
 * "load" key of state. On failure the repository's error is handed to state instead.
 */
package order;

import app.contract2.Result;
import app.viewmodel.ListViewModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Datenhalter für die Liste der Aufträge.
 */
public class OrderListViewModel extends ListViewModel<Order2>
{
    @Override
    protected void loadItems(int pageIndex, String searchText, String sorting)
    {
        state.setLoading("load", true);

        OrderRepository repository = new OrderRepository();
        // The repository call is synchronous, so this method blocks until the request finishes.
        Result<ArrayList<Order2>> result = repository.loadOrders("posable");

        if (result.isNotFailed())
        {
            ArrayList<Order2> allEntries = result.getData();
            // Sized for the full list, since the filtered count can only be equal or smaller.
            ArrayList<Order2> filteredEntries = new ArrayList<>(allEntries.size());

            ArrayList<String> types = new ArrayList<>(Arrays.asList("order", "refundOrder", "shopifyCashOrder"));

            for (Order2 orderEntry : allEntries)
            {
                // An entry with any other type, including a null type, is dropped, because
                // contains(null) is false for this list.
                boolean add = types.contains(orderEntry.getOrderType());
                if (add)
                {
                    filteredEntries.add(orderEntry);
                }
            }

            // Status setzen, um die View eine Aktuallisierung zu ermöglichen
            this.state.setItems("load", filteredEntries.size(), filteredEntries);
        }
        else
        {
            // Fehlerstatus setzen, um dem Anwender eine Rückmeldung zu geben
            state.setError(result.getError());
        }
    }
}
