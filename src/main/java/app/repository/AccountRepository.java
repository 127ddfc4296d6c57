/*
 * Fetches account settings with a GET to "setting/account" and builds CompanySettings from the
 * response's data section. A failed request passes its own error through, and a response that
 * fails to parse gives error code -8.
 */
package app.repository;

import app.util.JsonWrapper;

import app.contract2.Result;

import app.network.BackendRequest;

import app.log.AppLog;

import app.model2.CompanySettings;

import org.json.JSONException;

public class AccountRepository {
    public Result<CompanySettings> load() {
        Result<CompanySettings> result = new Result<>();
        BackendRequest.Response response = new BackendRequest().setUrl("setting/account")
                .get().execute();
        if (response.isNotFailed()) {
            try {
                result.withData(new CompanySettings(JsonWrapper.getData(response.asJson())));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("AccountRepository", "load()", e);
                }
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
