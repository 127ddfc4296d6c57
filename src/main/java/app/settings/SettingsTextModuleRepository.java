/*
 * Loads and saves one text module through the backend and wraps the outcome in a Result for the
 * caller. Loading combines the text module list with the email settings when the session may edit
 * them; saving sends the texts and the blind-copy flag as separate requests, each only when its
 * values changed. JSON errors become error code -8 and any other exception -2.
 */
package app.settings;

import app.account.Session;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

/**
 * Data store for settings text module.
 */
public class SettingsTextModuleRepository {

    public Result<SettingsTextModule> load(String key) {

        if (AppLog.isLoggingEnabled()) {

            AppLog.debug("SettingsTextModuleRepository", String.format("load(%s)", key));
        }

        Result<SettingsTextModule> result = new Result<>();

        try {

            BackendRequest.Response response = new BackendRequest().setUrl("/setting/textModule").get().execute();

            if (response.isNotFailed()) {

                SettingsTextModule textModule = new SettingsTextModule(key, JsonWrapper.getData(response.asJson()));

                // Email settings are fetched only with this edit permission; otherwise hasBcc
                // stays false and save never posts the flag.
                if (Session.getInstance().canEdit("SETTINGS/EMAIL")) {

                    response = new BackendRequest().setUrl("/setting/email").get().execute();

                    if (response.isNotFailed()) {

                        textModule.readBccSelf(JsonWrapper.getData(response.asJson()));
                    }
                }

                // response now refers to the email settings request when it ran, so a failure
                // there fails the whole load even though the texts were parsed; without permission
                // it is still the first, already successful response.
                if (response.isNotFailed()) {

                    result.withData(textModule);
                } else {

                    result.withError(response.getError());
                }
            } else {

                result.withError(response.getError());
            }
        } catch (JSONException e) {

            if (AppLog.isLoggingEnabled()) {

                AppLog.errorWithThrowable("SettingsTextModuleRepository", "load()", e);
            }

            result.withErrorCode(-8);
        } catch (Exception e) {

            if (AppLog.isLoggingEnabled()) {

                AppLog.errorWithThrowable("SettingsTextModuleRepository", "load()", e);
            }

            result.withErrorCode(-2);
        }

        return result;
    }

    public Result<SettingsTextModule> save(SettingsTextModule module, SettingsTextModule selectedItem) {

        // The result starts with the module as its data and only gets an error attached below.
        Result<SettingsTextModule> result = new Result<>(module);

        try {

            BackendRequest.Response response = null;
            // Example: toggling only bccSelf gives update false and bcc true, so just the POST is
            // made; a module without a bcc entry never posts.
            boolean update = module.differsFrom(selectedItem), bcc = module.hasBcc() && module.isBccSelf() != selectedItem.isBccSelf();

            if (update) {

                response = new BackendRequest()
                        .setUrl("/setting/textModule")
                        .setIdText(module.getId())
                        .put()
                        .setJsonBody(module.toJson())
                        .execute();
            }

            // The flag is posted only when no text update was sent or that update succeeded, so a
            // failed PUT keeps its error in response.
            if (bcc && (response == null || response.isNotFailed())) {

                response = new BackendRequest().setUrl("/setting").setIdText(module.getKey()).post().setJsonBody(module.buildBccJson()).execute();
            }

            // response is null when nothing changed, which leaves the result successful.
            if (response != null && response.isFailed()) {

                result.withError(response.getError());
            }
        } catch (JSONException e) {

            if (AppLog.isLoggingEnabled()) {

                AppLog.errorWithThrowable("SettingsTextModuleRepository", "save()", e);
            }

            result.withErrorCode(-8);
        } catch (Exception e) {

            if (AppLog.isLoggingEnabled()) {

                AppLog.errorWithThrowable("SettingsTextModuleRepository", "save()", e);
            }

            result.withErrorCode(-2);
        }

        return result;
    }
}
