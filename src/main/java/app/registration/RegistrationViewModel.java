/*
 * Runs account registration off the calling thread and reports it as one Result under
 * Action.registration. registerInBackground starts a thread for registerAsync, which reads email
 * and password from getData(), sends them through requestRegistration, and on success stores them
 * on the API client before choosing between an immediate login and a "confirmation" result.
 * passwordErrors checks the same form data without any network call.
 */
package app.registration;

import app.account.Session;
import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.EmailValidator;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import org.json.JSONException;

import session.SessionViewModel;

public class RegistrationViewModel extends SessionViewModel {

    private void registerAsync() {
        if (AppLog.isLoggingEnabled()) AppLog.debug("RegistrationViewModel", "registerAsync()");
        Result result;
        if (getData() != null) {
            String email = getData().getRegistrationEmail();
            String password = getData().getRegistrationPassword();
            final BackendRequest.Response response = requestRegistration(email, password);
            if (response.isNotFailed()) {
                FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_account_created);
                App.getApiClient().setLoginEmail(email);
                App.getApiClient().setLoginPassword(password);
                getData().useRegistrationCredentials();

                // When App.isDisabled() is true the response must carry a token: a non-empty one
                // logs the session in and loadUser builds the result, an empty one gives code -11,
                // and unreadable JSON gives -8.
                if (App.isDisabled()) {
                    try {
                        String apiToken = JsonWrapper.getData(response.asJson()).optString("token");
                        if (!apiToken.isEmpty()) {
                            Session.getInstance().login(email, password, apiToken);
                            result = loadUser(Action.registration);
                        } else result = new Result<>(-11, "");
                    } catch (JSONException e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("RegistrationViewModel", "registerAsync()", e);
                        }
                        result = new Result<>(-8, "");
                    }
                } else {
                    result = new Result<>("confirmation");
                }
            } else result = new Result<>(response.getError());
        } else result = new Result<>(-10, "");

        // Each branch above ends here, including missing form data (-10), so observers of
        // Action.registration get a result on every path.
        applyResult(Action.registration, result);
    }

    // Bit mask of failed checks; 0 means the input is valid.
    public int passwordErrors() {
        final String p = getData() == null ? "" : getData().getRegistrationPassword();
        int e = 0;
        if (getData() == null || EmailValidator.validate(getData().getRegistrationEmail(), true) != EmailValidator.OK) e |= 0x1;
        if (getData() == null || !getData().isRegistrationAccept()) e |= 0x2;
        // Flags add up: with a valid email and accepted terms, "abcdefgh" fails only the digit and
        // special-character checks, giving 0x10 | 0x20 = 0x30.
        if (p.length() < 8) e |= 0x4;
        if (!(p.matches(".*[a-z].*") || p.matches(".*[A-Z].*"))) e |= 0x8;
        if (!p.matches(".*[0-9].*")) e |= 0x10;
        if (!p.matches(".*[@#$%^&+=!?*~.,;:§(){}].*")) e |= 0x20;
        return e;
    }

    public void registerInBackground() {
        new Thread(this::registerAsync).start();
    }
}
