/*
 * Fetches the chart of accounts with a GET to "banking/chartofaccounts", with optional filters.
 * The "chartsOfAccount" object inside the response data becomes an AccountChart. A JSON failure
 * gives error code -8, and request errors are passed through.
 */
package app.repository;

import app.util.JsonWrapper;

import app.contract2.Result;

import app.network.BackendRequest;

import app.log.AppLog;

import app.model2.AccountChart;

import org.json.JSONException;

public class ChartOfAccountRepository {
    public Result<AccountChart> loadAsync(String visibility, String[] accountTypes, Boolean favorite) {
        Result<AccountChart> result = new Result<>();
        BackendRequest request = new BackendRequest().setUrl("banking/chartofaccounts").get().unlimited();
        // Each filter that is null is left out of the query entirely.
        if (visibility != null) {
            request.addQueryParam("visibility", visibility);
        }
        if (accountTypes != null) {
            // Types are joined with commas, so {"asset", "bank"} is sent as "asset,bank".
            request.addQueryParam("accountType", String.join(",", accountTypes));
        }
        if (favorite != null) {
            request.addQueryParam("favorite", favorite ? "true" : "false");
        }
        BackendRequest.Response response = request.execute();
        if (response.isNotFailed()) {
            try {
                result.withData(new AccountChart(
                        JsonWrapper.getData(response.asJson()).optJSONObject("chartsOfAccount")));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ChartOfAccountRepository", "loadAsync()", e);
                }
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
