/*
 * Completes registration on background threads. confirm() checks the stored confirmation code,
 * logs in with the stored email and password, stores the returned token in the Session and loads
 * the user. Every branch of confirm() ends in a single applyResult call for the confirmed action.
 * resendCode() requests a new code and reloads on success.
 */
package confirm.viewmodel;

import app.account.Session;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;

import app.util.JsonWrapper;

import org.json.JSONException;

import session.SessionViewModel;

public class ConfirmationViewModel extends SessionViewModel {
    private static final String TAG = "ConfirmationViewModel";

    public ConfirmationViewModel() {
        super();
    }

    /**
     * Each call starts a new thread, so repeated calls run overlapping requests.
     */
    public void confirmAsync() {
        new Thread(this::confirm).start();
    }

    public void resendCodeAsync() {
        new Thread(this::resendCode).start();
    }

    private void confirm() {
        final String METHOD = "confirmationAsync()";
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, METHOD);

        Result result;
        // Without credentials, error -10 becomes the result and no request is made.
        if (getCredentials()==null)
            result = new Result<String>(new ApiError(-10));
        else {
            // Each stage feeds the next: a failed confirmation or failed login stops the chain,
            // and its error becomes the result.
            Result check = confirmRegistration(getCredentials().getEmail(), getCredentials().getConfirmationCode());
            if (check.isNotFailed()) {
                BackendRequest.Response response = requestLogin(getCredentials().getEmail(), getCredentials().getPassword());
                if (response.isNotFailed()) {
                    try {
                        // The token is read from the response's data object. optString yields an
                        // empty string when the key is absent, while a JSON parsing error leads to
                        // error -8 below.
                        Session.getInstance().login(
                                getCredentials().getEmail(),
                                getCredentials().getPassword(),
                                JsonWrapper.getData(response.asJson()).optString("token")
                        );
                        // Runs only after the session has stored the email, password and token.
                        result = loadUser( Action.confirmed );
                    }
                    catch(JSONException e) {
                        if (AppLog.isLoggingEnabled())
                            AppLog.errorWithThrowable(TAG, METHOD, e);
                        result = new Result<String>(-8,"");
                    }
                }
                else
                    result = new Result<String>(response.getError());
            }
            else
                result = new Result<String>(check.getError());
        }
        applyResult(Action.confirmed, result);
    }

    private void resendCode() {
        final String METHOD = "resendCodeAsync()";
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, METHOD);

        if (getCredentials()==null)
            postError(Action.resend, -10);
        else {
            Result result = resendConfirmation(getCredentials().getEmail());
            if (result.isNotFailed())
                reload(Action.resend);
            else
                postStatus(Action.resend, result.getError());
        }
    }

}
