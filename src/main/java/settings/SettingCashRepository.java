/*
 * Fetches the cash account settings with a GET on setting/cash and wraps the response data in a
 * CashAccountSettings result, or passes on the request error.
 */
package settings;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

public class SettingCashRepository {

    public Result<CashAccountSettings> load() {
        Result<CashAccountSettings> result = new Result<>();
        BackendRequest.Response response = new BackendRequest().setUrl("setting/cash")
                .get()
                .execute();
        if (response.isNotFailed()) {
            try {
                result.withData(new CashAccountSettings(JsonWrapper.getData(response.asJson())));
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SettingCashRepository", "load()", ex);
                }
                // Response data that cannot be parsed becomes error code -8 instead of an
                // exception.
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
