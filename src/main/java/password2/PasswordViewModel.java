/*
 * Drives the password change form: loadAsync posts an empty PasswordChange, createStatus validates
 * the entered values, and saveAsync PUTs them to the backend on a new thread. On success the
 * session's password is replaced before reloading; failures are posted as the backend error or as
 * code -8 or -2.
 */
package password2;

import android.content.Context;

import app.account.Session;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.EmailValidator;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONException;

public class PasswordViewModel extends SelectionViewModel<PasswordChange>
{
    @Override
    public ApiError createStatus(Context context)
    {
        if(AppLog.isLoggingEnabled())
            AppLog.debug("SettingsMyselfPasswordViewModel", "validate()");

        // Each field gets at most one error, from the first failing check in its chain, and the
        // two fields are checked independently, so the result holds zero, one or two errors.
        ArrayList<FieldError> fieldErrors = new ArrayList<>();

        String password = getData().getPassword();
        String newPassword = getData().getNewPassword();
        int strength = EmailValidator.checkStrength(newPassword);

        // The current password must equal the one held by the session exactly, so a non-empty
        // wrong entry yields the wrong-password message.
        if(password.isEmpty())
            fieldErrors.add(new FieldError("password", context.getString(R.string.validation_no_value)));
        else if(!Session.getInstance().getPassword().equals(password))
            fieldErrors.add(new FieldError("password", context.getString(R.string.validation_wrong_password)));

        if(newPassword.isEmpty())
            fieldErrors.add(new FieldError("newPassword", context.getString(R.string.validation_no_value)));
        else if(strength == EmailValidator.INVALID)
            fieldErrors.add(new FieldError("newPassword", context.getString(R.string.validation_no_email)));
        else if(strength == EmailValidator.TOO_SHORT) // password is to short
            fieldErrors.add(new FieldError("newPassword", context.getString(R.string.validation_password_to_short)));
        else if(strength == EmailValidator.TOO_WEAK) // password is to weak
            fieldErrors.add(new FieldError("newPassword", context.getString(R.string.validation_password_weak)));

        // Null signals no errors; otherwise all collected field errors go back together in one
        // ApiError.
        return fieldErrors.isEmpty() ? null : new ApiError(fieldErrors);
    }


    public void loadAsync()
    {
        if(AppLog.isLoggingEnabled())
            AppLog.debug("SettingsMyselfPasswordViewModel", "load()");

        new Thread(this::load).start();
    }


    private void load()
    {
        postData(Action.load, new PasswordChange());
    }


    public void saveAsync()
    {
        new Thread(this::save).start();
    }


    private void save()
    {
        if(AppLog.isLoggingEnabled())
            AppLog.debug("SettingsMyselfPasswordViewModel", "saveAsync()");

        try
        {
            BackendRequest request = new BackendRequest()
                    .setUrl("/user/changePassword")
                    .put()
                    .setJsonBody(getData().toJson());

            Result<byte[]> result = request.execute();

            if(result.isNotFailed())
            {
                // Updating the session first means a following createStatus checks the entered
                // current password against the new one.
                Session.getInstance().changePassword(getData().getNewPassword());
                reload(Action.save);
            }
            else
                postStatus(Action.save, result.getError());
        }
        catch(JSONException ex)
        {
            if(AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsMyselfPasswordViewModel", "saveAsync()", ex);

            // JSONException from toJson is caught before the general handler because it is also an
            // Exception; it maps to -8, while any other exception maps to -2.
            postError(Action.save, -8);
        }
        catch(Exception ex)
        {
            if(AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsMyselfPasswordViewModel", "saveAsync()", ex);

            postError(Action.save, -2);
        }
    }
}
