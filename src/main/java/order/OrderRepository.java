/*
 * Fetches the order list from "/order" using the given filter name and no page limit, then turns
 * the "data" array into Order2 objects. The outcome is returned as a Result holding either the
 * list or an error, and JSON parse failures do not escape as exceptions.
 * OrderListViewModel.loadItems calls it synchronously.
 */
package order;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Repository-Klasse, um mit den Daten der Aufträge zu arbeiten.
 */
public class OrderRepository
{
    /**
     * Lädt alle gefilterten Aufträge.
     *
     * @param filter Filter-Bezeichnung
     * @return geladene Daten
     */
    public Result<ArrayList<Order2>> loadOrders(String filter)
    {
        Result<ArrayList<Order2>> result = new Result<>();
        // unlimited() requests the whole list at once, matching how OrderListViewModel filters
        // everything in memory.
        BackendRequest.Response response = new BackendRequest()
                .filter(filter)
                .unlimited()
                .setUrl("/order")
                .execute();

        if (response.isNotFailed())
        {
            try
            {
                JSONArray dataArray = JsonWrapper.getDataArray(response.asJson());
                // fromJsonArray accepts a null array and skips non-object elements, so such input
                // yields a shorter or empty list rather than an error.
                result.withData(Order2.fromJsonArray(dataArray));
            }
            catch (JSONException exception)
            {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(LOG_NAME, "load()", exception);

                // Only a JSONException while reading the body becomes error code -8.
                result.withErrorCode(-8);
            }
        }
        else
        {
            // Network or server failures keep the response's own error.
            result.withError(response.getError());
        }

        return result;
    }


    /*
     * state / properties
     */

    private static final String LOG_NAME = "OrderRepository";
}
