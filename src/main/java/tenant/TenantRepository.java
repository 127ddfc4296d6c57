/*
 * Sends tenant commands to the backend (creating a demo tenant, renaming the current tenant and
 * switching tenants) and wraps each outcome in a Result. Each method builds a BackendRequest and
 * waits for the Response that execute() returns. A failed response copies its error into the
 * Result, and a JSONException yields error code -8, the same value in all three methods.
 */
package tenant;

import app.account.Session;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.Tenant;
import app.model2.User;
import app.network.BackendRequest;
import app.store.products.SubscriptionRepository;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class TenantRepository {

    /**
     * The Result carries only true on success; no tenant data is read from the response.
     */
    public Result<Boolean> createDemoTenant() {
        Result<Boolean> result = new Result();
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/tenant")
                    .post()
                    .setJsonBody(new JSONObject().put("createDemoTenant", true))
                    .execute();
            if (response.isNotFailed()) {
                result.withData(true);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TenantRepository", "createDemoTenant()", e);
            }
            result.withErrorCode(-8);
        }
        return result;
    }

    public Result<Boolean> renameTenant(String newName) {
        Result<Boolean> result = new Result();
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/tenant/name")
                    .put()
                    .setJsonBody(new JSONObject().put("tenantName", newName))
                    .execute();
            if (response.isNotFailed()) {
                result.withData(true);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TenantRepository", "renameTenant()", e);
            }
            result.withErrorCode(-8);
        }
        return result;
    }

    /**
     * On success the returned Result is not the empty one created here but the one from reloading
     * the current user.
     */
    public Result<User> switchTenant(Tenant tenantEmitIt) {
        Result<User> result = new Result();
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/tenant/switch")
                    .post()
                    .setJsonBody(new JSONObject().put("tenantId", tenantEmitIt.getNumericTenantId()))
                    .execute();
            if (response.isNotFailed()) {
                // optString falls back to an empty string when the response data holds no token,
                // and that empty token is stored as is. The token is stored before the
                // subscription and user loads below run.
                Session.getInstance().setToken(JsonWrapper.getData(response.asJson()).optString("token", ""));

                SubscriptionRepository.getInstance().load();

                UserRepository userRepo = new UserRepository();
                // A failed user load therefore becomes this switch's failure, even though the
                // switch request itself succeeded.
                result = userRepo.loadUser();
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TenantRepository", "switchTenant()", e);
            }
            result.withErrorCode(-8);
        }
        return result;
    }
}
