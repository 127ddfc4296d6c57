package app.repository;

import app.util.JsonWrapper;

import app.contract2.Result;

import app.network.BackendRequest;

import app.log.AppLog;

import app.model2.User;

import org.json.JSONException;

/**
 * Loads the signed-in user with a GET to "user/self" and builds a User from the response's data
 * section. A failed request passes its error through, and a parse failure gives error code -8.
 */
public class UserRepository {
    public Result<User> loadAsync() {
        Result<User> result = new Result<>();
        BackendRequest.Response response = new BackendRequest().setUrl("user/self")
                .get().execute();
        if (response.isNotFailed()) {
            try {
                result.withData(new User(JsonWrapper.getData(response.asJson())));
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
