/*
 * Logs a user in on a background thread, using either the credentials held in the inherited data
 * or a credential decrypted from a biometric result. Both paths lead to performLogin. On success
 * it logs analytics, starts the session with the returned token, stores or clears remembered
 * credentials unless the biometric path skips that, and loads the user. On failure, an
 * unauthorized response or a bad request with the user-not-approved code becomes a confirmation
 * step, and other failures carry the backend error. Each outcome ends as a Result passed to
 * applyResult under Action.login.
 */
package login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.biometric.BiometricPrompt;

import app.util.BiometricAuthenticator;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;

import app.log.AppLog;

import app.network.BackendRequest;

import app.account.Session;

import session.SessionViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class LoginViewModel extends SessionViewModel {

    /**
     * Defaults to true and is only stored and exposed here; the login flow in this class never
     * reads it.
     */
    private boolean autoLogin = true;

    // public methods
    public boolean hasSavedCredentials() {
        return (getData() != null && getData().getEmail().length() > 5 && getData().getPassword().length() > 5);
    }

    public void loginInBackground() {
        // Runs off the caller's thread because performLogin blocks on the backend request.
        new Thread(this::loginWithSavedCredentials).start();
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void loginWithBiometric(@NonNull BiometricAuthenticator authenticator,
                                   @NonNull BiometricPrompt.AuthenticationResult result) {
        try {
            // Decryption happens on the calling thread; any exception it throws is caught below
            // and reported as a login status instead of propagating.
            @Nullable BiometricAuthenticator.CipherCredential credential
                    = authenticator.findCredential(result);
            if (credential != null) {
                // Only the network login moves to a new thread, once a credential has been found.
                new Thread(()
                        -> loginWithDecryptedCredentials(credential)
                ).start();
            } else {
                postStatus(Action.login, new ApiError(-1,
                        "Keine Daten für die biometrischen Daten hinterlegt. Bitte mit E-Mail und Passwort anmelden."));
            }
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("LoginViewModel", "login()", exception);
            }

            postStatus(Action.login, new ApiError(-1,
                    "Entschlüsselung der Logindaten fehlgeschlagen. Bitte mit E-Mail und Passwort anmelden."));
        }
    }

    // private supporting methods
    private void loginWithSavedCredentials() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("LoginViewModel", "loginAsync()");
        }

        // Without stored data no request is sent and error -10 is posted for the login action.
        if (getData() != null) {
            performLogin(false, getData().isSaveCredentials(), getData().getEmail(), getData().getPassword());
        } else {
            postError(Action.login, -10);
        }
    }

    private void loginWithDecryptedCredentials(@NonNull BiometricAuthenticator.CipherCredential credential) {
        // Passing true for noSaveCredentials leaves the API client's remembered credentials
        // untouched, so the false rememberMe only shows up in the debug log.
        performLogin(true, false, credential.getName(), credential.getPlainText());
    }

    @WorkerThread
    private void performLogin(boolean noSaveCredentials,
                              boolean rememberMe, String userName, String password) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("LoginViewModel", String.format("loginAsync(%b, %s, *****)", rememberMe, userName));
        }

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_send);
        // Blocking network call, which is why this method is marked @WorkerThread.
        BackendRequest.Response response = requestLogin(userName, password);
        Result result;

        if (response.isNotFailed()) {
            try {
                FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_succeeded);

                JSONObject data = JsonWrapper.getData(response.asJson());

                // The session is started before credentials are saved or the user is loaded, so
                // both later steps run with the new token in place.
                Session.getInstance().login(userName, password, data.optString("token"));

                if (noSaveCredentials) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug("LoginViewModel", "loginAsync() => skip save/clear of credentials");
                    }
                } else {
                    // The checked flag mirrors rememberMe, so the stored choice always matches
                    // whether credentials were saved or cleared.
                    App.getApiClient().setChecked(rememberMe);

                    // Zugangsdaten entweder speichern oder löschen
                    if (rememberMe) {
                        App.getApiClient().setLoginEmail(userName);
                        App.getApiClient().setLoginPassword(password);
                    } else {
                        App.getApiClient().clearLogin();
                    }
                }

                // On success the final Result comes from loading the user, not from the login
                // response itself.
                result = loadUser(Action.login);
            } catch (JSONException exception) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("LoginViewModel", "loginAsync()", exception);
                }
                // A malformed success body still yields a Result, code -8 with an empty message,
                // so applyResult is reached on every path.
                result = new Result(-8, "");
            }
        } else {
            if (response.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // App.isDisabled() picks between the "confirmation" and "confirmEmail" results;
                // the same choice is made for an unapproved user below.
                result = new Result((!App.isDisabled()) ? "confirmation" : "confirmEmail");
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST
                    && response.getError().getFieldCode("code").equals("user-not-approved")) {
                result = new Result((!App.isDisabled()) ? "confirmation" : "confirmEmail");
            } else {
                result = new Result(response.getError());
            }
        }

        // Reached by every branch above, so the login action always receives exactly one result.
        applyResult(Action.login, result);
    }
}
