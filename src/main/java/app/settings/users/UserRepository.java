/*
 * Performs user calls against the backend /user endpoint and wraps each outcome in a Result
 * holding either data or an error. Each request blocks in execute(), so callers run these methods
 * off the main thread, as the view models do. Codes used are -10 for a null argument, -8 for a
 * JSONException in load, loadAll and save, and -2 for other caught exceptions. Backend errors are
 * passed through unchanged. Adding or deleting a user also reloads the subscription.
 */
package app.settings.users;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.User2;
import app.network.BackendRequest;
import app.store.products.SubscriptionRepository;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRepository {

    /**
     * Deletes by id and, on success, returns the passed user object itself as data.
     */
    protected Result<User2> delete(User2 user) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsUserRepository", "delete()");

        Result<User2> result = new Result<>();

        if (user != null) {
            try {
                BackendRequest.Response response = new BackendRequest().setUrl("/user").setIdText(user.getId()).delete().execute();

                // The subscription reload runs only after a successful delete and inside the try,
                // so an exception from it turns a completed delete into error code -2.
                if (response.isNotFailed()) {
                    result.withData(user);

                    // perform an update of the subscription
                    SubscriptionRepository.getInstance().loadSubscription();
                }
                else {
                    result.withError(response.getError());
                }

            }

            catch (Exception exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "delete()", exception);

                result.withErrorCode(-2);
            }
        }

        else result.withErrorCode(-10);

        return result;
    }

    /**
     * An empty id means a new user: no request is made and a blank User2 is returned. Otherwise
     * the whole /user list is fetched and searched for the id. The id must not be null, because
     * isEmpty() is called on it.
     */
    public Result<User2> load(String id) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsUserRepository", "load()");

        Result<User2> result = new Result<>();

        if (!id.isEmpty()) {
            try {
                BackendRequest.Response response = new BackendRequest().setUrl("/user").get().execute();

                if (response.isNotFailed()) {
                    JSONObject dataJson = JsonWrapper.findDataItemById(id, response.asJson());

                    // An id that is absent from the returned list is reported as error code 403.
                    if (dataJson != null) {
                        result.withData(new User2(dataJson));
                    }

                    else result.withErrorCode(403);
                }
                else {
                    result.withError(response.getError());
                }
            }

            catch (JSONException exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "load()", exception);

                result.withErrorCode(-8);
            }

            catch (Exception exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "load()", exception);

                result.withErrorCode(-2);
            }
        }

        else result.withData(new User2());

        return result;
    }

    /**
     * Fetches all users and parses the response's data array into a list; since it takes no
     * argument, it has no -10 case.
     */
    public Result<ArrayList<User2>> loadAll() {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsUserRepository", "loadAll()");

        Result<ArrayList<User2>> result = new Result<>();

        try {
            BackendRequest.Response response = new BackendRequest().setUrl("/user").get().execute();

            if (response.isNotFailed()) {
                JSONArray dataArray = JsonWrapper.getDataArray(response.asJson());

                result.withData(User2.parseList(dataArray));
            }
            else {
                result.withError(response.getError());
            }
        }

        catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "loadAll()", exception);

            result.withErrorCode(-8);
        }

        catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "loadAll()", exception);

            result.withErrorCode(-2);
        }

        return result;
    }

    /**
     *  Parameter -> 'true': locked; 'false': not locked
     */

    public Result<User2> lock(User2 user, boolean lock) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsUserRepository", "lock()");

        Result<User2> result = new Result<>();

        if (user != null) {
            try {
                // The same flag goes into the body and picks the endpoint; for example, lock=false
                // sends {"isLocked":false} to the unlock url.
                JSONObject json = new JSONObject().put("isLocked", lock);

                String url = (lock) ? "/user/{{id}}/lock" : "/user/{{id}}/unlock";

                BackendRequest.Response response = new BackendRequest().setUrl(url).setIdText(user.getId()).setJsonBody(json).put().execute();

                // The passed user's locked flag changes only after the backend confirms, so a
                // failed call leaves it as it was.
                if (response.isNotFailed()) {
                    user.setLocked(lock);

                    result.withData(user);
                }
                else {
                    result.withError(response.getError());
                }

            }

            catch (JSONException exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "lock()", exception);
            }
        }

        else result.withErrorCode(-10);

        return result;
    }

    /**
     * An empty id is sent with POST to create a user; otherwise PUT updates the existing one. A
     * non-empty response body is parsed into a fresh User2 that is returned in place of the passed
     * one, while an empty body returns the passed object.
     */
    public Result<User2> save(User2 user) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsUserRepository", "save()");

        Result<User2> result = new Result<>();

        if (user != null) {
            try {
                BackendRequest.Response response = new BackendRequest().setUrl("/user").setIdText(user.getId())
                        .setMethod((user.isIdEmpty()) ? "POST" : "PUT").setJsonBody(user.toJson()).execute();

                if (response.isNotFailed()) {
                    // Only creations, where the id is empty, reload the subscription; updates do
                    // not.
                    if (user.isIdEmpty()) {
                        // perform an update of the subscription
                        SubscriptionRepository.getInstance().loadSubscription();
                    }

                    // The raw body length is checked first, so an empty body skips JSON parsing
                    // entirely.
                    if (response.getData().length > 0) {
                        JSONObject dataJson = JsonWrapper.getData(response.asJson());

                        result.withData(new User2(dataJson));
                    }
                    else result.withData(user);
                }
                else {
                    result.withError(response.getError());
                }
            }

            catch (JSONException exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "save()", exception);

                result.withErrorCode(-8);
            }

            catch (Exception exception) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsUserRepository", "save()", exception);

                result.withErrorCode(-2);
            }
        }

        else result.withErrorCode(-10);

        return result;
    }
}
