/*
 * Fetches the current user from the user/self endpoint and builds a User from the response's data
 * object. A failed response passes its error into the Result, and a JSONException while building
 * the User gives error code -8.
 */
package tenant;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.User;
import app.network.BackendRequest;

import org.json.JSONException;

public class UserRepository {

    public Result<User> loadUser() {
        Result<User> result = new Result<>();
        BackendRequest.Response response = new BackendRequest()
                .setUrl("user/self")
                .execute();
        if (response.isNotFailed()) {
            try {
                // optJSONObject returns null when data is missing or not an object, and that null
                // goes to the User constructor.
                result.withData(new User(response.asJson().optJSONObject("data")));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("UserRepository", "loadAsync()", e);
                }
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
