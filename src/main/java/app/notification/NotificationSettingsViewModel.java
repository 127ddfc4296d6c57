/*
 * Loads and saves the notification settings against /setting/notification, each on its own new
 * thread. Loading parses the response into a NotificationSettings and posts it. Saving sends the
 * selected item as JSON and posts the returned settings. Results and errors are reported under
 * Action.load or Action.save.
 */
package app.notification;

import android.content.Context;

import org.json.JSONException;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

public class NotificationSettingsViewModel extends SelectionViewModel<NotificationSettings> {

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsNotificationViewModel", "loadAsync()");
        }
        try {
            // execute returns the response directly, so this blocking call runs on the thread
            // started by startLoad.
            BackendRequest.Response response = new BackendRequest().setUrl("/setting/notification").get().execute();
            if (response.isNotFailed()) {
                postData(Action.load, new NotificationSettings(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNotificationViewModel", "loadAsync()", e);
            }
            postError(Action.load, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNotificationViewModel", "loadAsync()", e);
            }
            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsNotificationViewModel", "saveAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest().setUrl("/setting/notification").post().setJsonBody(getSelectedItem().toJson()).execute();
            if (response.isNotFailed()) {
                // An empty reply body carries no settings, so the data is fetched again through
                // reload instead of parsing nothing.
                if (response.getData().length > 0) {
                    postData(Action.save, new NotificationSettings(JsonWrapper.getData(response.asJson())));
                } else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNotificationViewModel", "saveAsync()", e);
            }
            postError(Action.save, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNotificationViewModel", "saveAsync()", e);
            }
            postError(Action.save, -2);
        }
    }

    @Override
    public ApiError createStatus(Context context) {
        // No status is built here; this always returns null.
        return null;
    }

    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        // Each call starts a fresh thread that runs saveAsync.
        new Thread(this::saveAsync).start();
    }
}
