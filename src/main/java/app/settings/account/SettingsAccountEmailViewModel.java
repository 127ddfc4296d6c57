/*
 * Loads and saves the account's sender email settings against the /setting/account backend
 * endpoint, and validates the address before saving. startLoad and startSave each start a new
 * thread, because the request's execute call returns its result directly and so waits on the
 * network. A load unwraps the response data into a SenderEmailSettings posted with Action.load. A
 * save posts getData() as JSON and, on success, calls reload with Action.save instead of posting
 * data itself. Backend errors go out through postStatus, JSON failures as error -8 and any other
 * exception as -2.
 */
package app.settings.account;

import android.content.Context;

import app.util.EmailValidator;

import com.BuhlData.MeinBuero2.R;

import app.presenter.SelectionViewModel;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAccountEmailViewModel extends SelectionViewModel<SenderEmailSettings> {

    /**
     * Returns null when the address passes, otherwise an ApiError with one error under the "email"
     * field key. Only the INVALID result counts as a failure, so any other code from
     * EmailValidator.validate is accepted.
     */
    @Override
    public ApiError createStatus(final Context context) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsAccountEmailViewModel", "validate()");
        }

        ArrayList<FieldError> errors = new ArrayList<>();

        String email = getData().getSenderEmail();
        int validationResult = EmailValidator.validate(email, false);

        if (validationResult == EmailValidator.INVALID) {
            errors.add(new FieldError("email", context.getString(R.string.validation_no_email)));
        }

        return errors.isEmpty() ? null : new ApiError(errors);
    }

    public void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsAccountEmailViewModel", "loadAsync()");
        }

        try {
            final BackendRequest request = new BackendRequest()
                    .setUrl("/setting/account")
                    .get();

            final BackendRequest.Response response = request.execute();
            if (response.isNotFailed()) {
                final JSONObject json = JsonWrapper.getData(response.asJson());
                postData(Action.load, new SenderEmailSettings(json));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsAccountEmailViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsAccountEmailViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -2);
        }
    }

    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsAccountEmailViewModel", "saveAsync()");
        }

        try {
            final BackendRequest request = new BackendRequest()
                    .setUrl("/setting/account")
                    .post()
                    .setJsonBody(getData().toJson());

            final Result result = request.execute();
            if (result.isNotFailed()) {
                // A successful save posts nothing here; the follow-up is left to reload with
                // Action.save.
                reload(Action.save);
            } else {
                postStatus(Action.save, result.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsAccountEmailViewModel", "saveAsync()", exception);
            }

            postError(Action.save, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsAccountEmailViewModel", "saveAsync()", exception);
            }

            postError(Action.save, -2);
        }
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }
}
