/*
 * Loads the X report with one blocking GET and wraps the outcome in a Result. A successful
 * response is unwrapped with JsonWrapper.getData and parsed into ReportData. A JSON parse failure
 * sets error code -8, and a failed response passes its own error through.
 */
package report;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportXRepository {

    public Result<ReportData> loadReport() {

        Result<ReportData> result = new Result<>();

        // The endpoint is relative; BackendRequest supplies the rest of the address.
        BackendRequest.Response response = new BackendRequest().setUrl(ENDPOINT).get().execute();
        if (response.isNotFailed()) {
            try {
                JSONObject jsonObject = JsonWrapper.getData(response.asJson());
                result.withData(new ReportData(jsonObject));
            } catch (JSONException jex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ReportXRepository", "load()", jex);
                }
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }

        return result;
    }

    private static final String ENDPOINT = "pos/x-report";
}
