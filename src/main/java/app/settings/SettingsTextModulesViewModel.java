/*
 * Fetches all text modules on a new thread and posts them, parsed into categories, to observers as
 * a load action. A failed request posts the backend's own error, while a JSON parse failure posts
 * error code -8 instead.
 */
package app.settings;

import app.contract2.Action;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.ListViewModel;
import app.util.JsonWrapper;

import org.json.JSONException;

import settings4.SettingsCategory;

/**
 * View model for settings text modules.
 */
public class SettingsTextModulesViewModel extends ListViewModel<SettingsCategory> {

    // --------------------------------------------------------------------------
    // LIFECYCLE
    //
    /** Constructor. */
    public SettingsTextModulesViewModel() {
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /** Loads the complete list of items asynchronously. */
    public void loadInBackground() {

        new Thread(this::loadAsync).start();
    }

    // --------------------------------------------------------------------------
    // PRIVATE METHODS
    //
    /** Loads the list of text modules. */
    private void loadAsync() {

        if (AppLog.isLoggingEnabled()) {

            AppLog.debug("SettingsTextModulesViewModel", "loadAsync()");
        }

        BackendRequest.Response response = new BackendRequest().setUrl("/setting/textModule").get().execute();

        // Parsing runs only for a successful response; the failed-request path reports through
        // postStatus with the response's error rather than through postError.
        if (response.isNotFailed()) {

            try {

                postData(Action.load, SettingsCategory.parseAll(JsonWrapper.getData(response.asJson())));
            } catch (JSONException e) {

                if (AppLog.isLoggingEnabled()) {

                    AppLog.errorWithThrowable("SettingsTextModulesViewModel", "loadAsync()", e);
                }

                postError(Action.load, -8);
            }
        } else {

            postStatus(Action.load, response.getError());
        }
    }
}
