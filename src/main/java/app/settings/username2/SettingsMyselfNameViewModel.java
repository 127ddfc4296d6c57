/*
 * View model for editing the signed-in user's first and last name. loadInBackground and
 * saveInBackground each start a new thread that talks to "/user/self" and posts the outcome under
 * Action.load or Action.save. createStatus validates the current data, requiring both names to be
 * non-empty before a save. In both directions, JSON failures map to -8 and any other exception
 * maps to -2.
 */
package app.settings.username2;

import android.content.Context;

import app.account.Session;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import app.log.AppLog;

import app.network.BackendRequest;

import app.presenter.SelectionViewModel;

import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONException;

public class SettingsMyselfNameViewModel extends SelectionViewModel<UserName> {
    public void loadInBackground() {
        new Thread(this::loadAsync).start();
    }

    public void saveInBackground() {
        new Thread(this::saveAsync).start();
    }

    private void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsMyselfNameViewModel", "loadAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/user/self").get().execute();
            if (response.isNotFailed()) {
                // The data section of the response becomes the UserName that is posted as loaded
                // data.
                postData(Action.load, new UserName(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsMyselfNameViewModel", "loadAsync()", e);
            }
            postError(Action.load, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsMyselfNameViewModel", "loadAsync()", e);
            }
            postError(Action.load, -2);
        }
    }

    private void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsMyselfNameViewModel", "saveAsync()");
        }
        try {
            Result result = new BackendRequest()
                    .setUrl("/user/self").put().setJsonBody(getData().toJson()).execute();
            // After a successful save, the user is fetched again so the session reflects the new
            // name. If that fetch fails, the session stays as it was and reload still runs.
            if (result.isNotFailed()) {
                BackendRequest.Response response = new BackendRequest().setUrl("user/self").execute();
                if (response.isNotFailed()) {
                    Session.getInstance().setSessionFromJson(JsonWrapper.getData(response.asJson()));
                }
                reload(Action.save);
            } else {
                postStatus(Action.save, result.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsMyselfNameViewModel", "saveAsync()", e);
            }
            postStatus(Action.save, new ApiError(-8));
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsMyselfNameViewModel", "saveAsync()", e);
            }
            postStatus(Action.save, new ApiError(-2));
        }
    }

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsMyselfNameViewModel", "validate()");
        }
        ArrayList<FieldError> fieldErrors = new ArrayList<>();
        if (getData().getFirstName().isEmpty() || getData().getLastName().isEmpty()) {
            fieldErrors.add(new FieldError("code", context.getString(
                    R.string.settings_user_name_input_name)));
        }
        return fieldErrors.isEmpty() ? null : new ApiError(fieldErrors);
    }
}
