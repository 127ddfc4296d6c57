/*
 * Fetches the dunning notices of an invoice from the backend and picks one of them by id.
 * loadDunnings requests the notices for the invoice and parses the data array into a list.
 * loadDunning reuses that list and searches it for the notice whose id equals the given number.
 * Backend errors pass through unchanged; parse failures become -8, other exceptions -2, and an id
 * with no match -10.
 */
package dunning;

import android.os.Build;

import app.util.JsonWrapper;

import app.contract2.Result;

import java.util.ArrayList;

import org.json.JSONException;

import app.log.AppLog;

import app.model2.DunningNotice;

import app.network.BackendRequest;

public class DunningRepository {

    public Result<ArrayList<DunningNotice>> loadDunnings(String invoiceId) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DunningRepository", String.format("load(%s)", invoiceId));
        Result<ArrayList<DunningNotice>> result = new Result<>();

        // The invoice id is appended, not a notice id, so the response holds every notice for that
        // invoice.
        BackendRequest.Response response = new BackendRequest().setUrl("/dunning").setIdText(invoiceId).execute();
        if(response.isNotFailed()) {
            try {
                result.withData(DunningNotice.parseList(JsonWrapper.getDataArray(response.asJson())));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DunningRepository", "load()", e);
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DunningRepository", "load()", e);
                result.withErrorCode(-2);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }

    public Result<DunningNotice> loadDunning(String invoiceId, String number) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DunningRepository", String.format("load(%s, %s)", invoiceId, number));
        Result<DunningNotice> result = new Result<>();

        // No single-notice request exists here; the full list is loaded and then filtered, so each
        // lookup costs one list request.
        Result<ArrayList<DunningNotice>> resultLoad = loadDunnings(invoiceId);
        if(resultLoad.isNotFailed()) {
            DunningNotice dunning = null;
            // Streams need API level 24 (N), so older devices use the explicit loop. Both branches
            // return the first notice whose id equals number, so duplicate ids resolve to the
            // earliest in the list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for(DunningNotice stored : resultLoad.getData()) {
                    if(stored.getId().equals(number)) {
                        dunning = stored;
                        break;
                    }
                }
            } else {
                dunning = resultLoad.getData().stream().filter(o -> matchesNumber(number, o)).findFirst().orElse(null);
            }
            if(dunning != null) {
                result.withData(dunning);
            } else {
                // A successful load with no matching id, including an empty list, is reported as
                // -10 rather than as empty data.
                result.withErrorCode(-10);
            }
        } else {
            result.withError(resultLoad.getError());
        }
        return result;
    }

    private static boolean matchesNumber(String number, DunningNotice o) {
        return o.getId().equals(number);
    }
}
