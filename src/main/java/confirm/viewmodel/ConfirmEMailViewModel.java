/*
 * Resends the email confirmation code on a new background thread, using the session's stored
 * credentials. Without credentials it posts error -10 for the resend action. On success it
 * reloads; otherwise it posts the returned error as the status.
 */
package confirm.viewmodel;

import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;

import session.SessionViewModel;

public class ConfirmEMailViewModel extends SessionViewModel {
    private static final String TAG = "ConfirmEMailViewModel";

    public ConfirmEMailViewModel() {
        super();
    }

    public void resendCodeAsync() {
        new Thread(() -> resendCode()).start();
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
