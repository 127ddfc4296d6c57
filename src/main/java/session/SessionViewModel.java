/*
 * Drives sign-in against the backend for the session screens, with Credentials as the view-model
 * data. loadSession runs server discovery when no token exists, sets the API URL and token, and
 * reloads. The protected request helpers each send one call and return the raw Response. The chain
 * loadUser, createTenant, trackSession, loadTenant and routeAfterConfirmation ends in a
 * Result<String> holding a route name or an error. applyResult stores that route in
 * Credentials.navigateTo and reloads, or posts the error. Every call blocks in execute, so callers
 * must run off the UI thread, as loadAsync does.
 */
package session;

import android.os.Bundle;

import app.account.Session;
import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.analytics.FirebaseDeviceHelper;
import app.analytics2.PendoHelper;
import app.analytics2.SessionTrackData;
import app.contract2.Action;
import app.contract2.ActionResult;
import app.contract2.Result;
import app.development.DevelopmentSettings;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.model2.AccountStatus;
import app.model2.User;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.store.products.SubscriptionRepository;
import app.tax.VatRepository;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SessionViewModel extends DataViewModel<Credentials> {

    // Actions:

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // Rebuilt from the same arguments on each call; null arguments yield the API client
        // defaults.
        setData(new Credentials(arguments));
    }

    public Credentials getCredentials() {
        return getData();
    }

    public void loadAsync() {
        // execute returns only when the request has finished, so the whole chain runs on a thread
        // of its own.
        new Thread(this::loadSession).start();
    }

    private void loadSession() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SessionViewModel", "loadAsync()");
        }

        // With a token already present, discovery is skipped and the load goes straight to reload.
        if (App.hasToken()) {
            reload(Action.load);
        } else {
            BackendRequest.Response response;
            response = new BackendRequest(false).setUrl(App.getApiVersion()).execute();
            // Reads server info from a successful response. It also reads a 409 Conflict response,
            // but only when development settings report a changed URL.
            if (response.isNotFailed() || (DevelopmentSettings.getInstance().isUrlChanged() && (response.getStatusCode() == HttpURLConnection.HTTP_CONFLICT))) {
                try {
                    ServerInfo serverInfo = new ServerInfo(response.asJson());
                    App.setApiUrl(serverInfo.getApiUrl());
                    // The token is set to the server version string built by ServerInfo, for
                    // example "2.5.0".
                    App.setToken(serverInfo.getVersion());
                    reload(Action.load);
                } catch (JSONException ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("SessionViewModel", "loadAsync()", ex);
                    }
                    // A body that cannot be parsed posts the response's error for the load action,
                    // and no reload happens.
                    postStatus(Action.load, response.getError());
                }
            } else {
                if (response.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
                    postStatus(Action.load, response.getError());
                } else {
                    postStatus(Action.load, response.getError());
                }
            }
        }
    }

    /**
     * POSTs an empty JSON object to create a tenant and logs an analytics event for either login
     * or registration, chosen by relatedAction. On success it re-enters loadUser so the new tenant
     * is read back. A parse failure gives error code -8, and a failed response passes its error
     * through.
     */
    protected Result<String> createTenant(Action relatedAction) {

        Result<String> result;
        BackendRequest.Response response = new BackendRequest()
            .setUrl("tenant")
            .setJsonBody(new JSONObject())
            .post()
            .execute();
        if (response.isNotFailed()) {
            try {
                JSONObject jsonObject = JsonWrapper.getData(response.asJson());
                FirebaseAnalyticsHelper.logEvent(((Action.login == relatedAction) ? AnalyticsEvent.login_account_created : AnalyticsEvent.register_tenant_created));
                // The session token is replaced only when the response carries one.
                if (jsonObject.has("token")) {
                    Session.getInstance().setToken(jsonObject.optString("token"));
                }
                result = loadUser(relatedAction);
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SessionViewModel", "tenantCreate()", ex);
                }
                result = new Result<>(-8, "");
            }
        } else {
            result = new Result<>(response.getError());
        }

        return result;
    }

    /**
     * On success it loads VAT codes from "vatCodeList", then subscriptions, then the cached push
     * token registration and the rating score update, and finally asks routeAfterConfirmation for
     * the target screen. These side effects remain even if the routing call fails afterwards.
     */
    protected Result<String> loadTenant() {

        Result<String> result;
        BackendRequest.Response response = new BackendRequest()
            .setUrl("tenant")
            .execute();
        if (response.isNotFailed()) {
            try {
                JSONObject jsonObject = JsonWrapper.getData(response.asJson());
                VatRepository.getInstance().load(jsonObject.optJSONArray("vatCodeList"));
                SubscriptionRepository.getInstance().load();
                FirebaseDeviceHelper.registerCachedToken();
                RatingHelper.getInstance().sendScoreUpdate();
                result = routeAfterConfirmation();
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SessionViewModel", "tenant()", ex);
                }
                result = new Result<>(-8, "");
            }
        } else {
            result = new Result<>(response.getError());
        }

        return result;
    }

    /**
     * Fetches the current user. A tenant id of 0 means no tenant exists, so createTenant runs.
     * Otherwise the user becomes the session and trackSession must succeed before loadTenant runs.
     * A tracking failure is returned as an ActionResult tied to relatedAction; the other failures
     * are plain Results, with -8 for parse errors.
     */
    protected Result<String> loadUser(Action relatedAction) {

        Result<String> result;
        BackendRequest.Response response = new BackendRequest().setUrl("user/self").execute();
        if (response.isNotFailed()) {
            try {
                JSONObject jsonObject = JsonWrapper.getData(response.asJson());
                User user = new User(jsonObject);
                if (user.getTenantId() == 0L) {
                    result = createTenant(relatedAction);
                } else {
                    Session.getInstance().setSession(user);
                    BackendRequest.Response r = trackSession();
                    if (r.isNotFailed()) {
                        result = loadTenant();
                    } else {
                        result = new ActionResult<>(relatedAction, r.getError());
                    }
                }
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SessionViewModel", "userSelf()", ex);
                }
                result = new Result<>(-8, "");
            }
        } else {
            result = new Result<>(response.getError());
        }

        return result;
    }

    /**
     * Picks the next screen from the account status, and the check order decides it. Unconfirmed
     * e-mail with the app enabled gives "confirmation". Unfinished onboarding with the app
     * enabled, or development mode with onboarding forced open, gives "onBoarding". Unfinished
     * onboarding with the welcome flag set gives "welcome", which is reachable only when the app
     * is not enabled. Otherwise the result is "-empty-". For example, a confirmed e-mail,
     * unfinished onboarding and an enabled app give "onBoarding".
     */
    protected Result<String> routeAfterConfirmation() {

        Result<String> result;
        BackendRequest.Response response = new BackendRequest().setUrl("user/confirmed").execute();
        if (response.isNotFailed()) {
            try {
                JSONObject jsonObject = JsonWrapper.getData(response.asJson());
                AccountStatus model = new AccountStatus(jsonObject);
                if (!model.hasConfirmedEmail() && App.isEnabled()) {
                    result = new Result<>("confirmation");
                } else if (!model.isOnboardingFinished() && App.isEnabled()
                    || (DevelopmentSettings.getInstance().isDevelopmentEnabled() && DevelopmentSettings.getInstance().isOnBoardingOpen())) {
                    result = new Result<>("onBoarding");
                } else if (!model.isOnboardingFinished() && App.getApiClient().isShowWelcome()) {
                    result = new Result<>("welcome");
                } else {
                    result = new Result<>("-empty-");
                }
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SessionViewModel", "userConfirmed()", ex);
                }
                result = new Result<>(-8, "");
            }
        } else {
            result = new Result<>(response.getError());
        }

        return result;
    }

    /**
     * On success it passes the parsed track data, with the session's e-mail and token, to the
     * analytics helper. A parse failure replaces the response with a synthetic one for
     * "session/track" with code -8, so loadUser treats it as failed. A failed response is returned
     * unchanged.
     */
    protected BackendRequest.Response trackSession() {

        BackendRequest.Response response = new BackendRequest()
            .setUrl("session/track")
            .execute();
        if (response.isNotFailed()) {
            try {
                SessionTrackData data = new SessionTrackData(JsonWrapper.getData(response.asJson()));
                PendoHelper.getInstance().setTrackData(Session.getInstance().getEmail(), Session.getInstance().getToken(), data);
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SessionViewModel", "sessionTrackCall()", ex);
                }
                response = new BackendRequest.Response("session/track", -8);
            }
        }

        return response;
    }

    /**
     * On success the route is stored in the Credentials only when data exists, and reload runs in
     * either case. On failure the error is posted for relatedAction and nothing reloads.
     */
    protected void applyResult(Action relatedAction, Result<String> navigateResult) {

        if (navigateResult.isNotFailed()) {
            if (getData() != null) {
                getData().setNavigateTo(navigateResult.getData());
            }
            reload(relatedAction);
        } else {
            postStatus(relatedAction, navigateResult.getError());
        }
    }

    /**
     * App.isDisabled selects the endpoint pair; the body is always e-mail and password. With
     * org.json, put with a null value removes the key, so a null argument leaves that field out. A
     * JSONException turns into a synthetic response with code -8 for the chosen URL.
     */
    protected BackendRequest.Response requestLogin(String email, String password) {

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_send);
        BackendRequest.Response response;
        String url = App.isDisabled() ? "session/create" : "auth/acmekonto/login";
        try {
            JSONObject jsonBody = new JSONObject()
                .put("email", email)
                .put("password", password);
            response = new BackendRequest(false)
                .setUrl(url)
                .setJsonBody(jsonBody)
                .post()
                .execute();
        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SessionViewModel", "loginCall()", ex);
            }
            response = new BackendRequest.Response(url, -8);
        }

        return response;
    }

    /**
     * App.isDisabled selects both the endpoint and the method, PUT or POST. This helper catches
     * any Exception, so request failures that throw also become a synthetic response with code -8.
     */
    protected BackendRequest.Response requestPasswordRecovery(String email) {

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.password_forgotten_send);
        BackendRequest.Response response;
        String url = App.isDisabled() ? "user/forgotPassword" : "auth/acmekonto/passwordrecover";
        try {
            JSONObject jsonBody = new JSONObject().put("email", email);
            response = new BackendRequest(false)
                .setUrl(url)
                .setJsonBody(jsonBody)
                .setMethod(App.isDisabled() ? "PUT" : "POST")
                .execute();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SessionViewModel", "passwordRecoverCall()", ex);
            }
            response = new BackendRequest.Response(url, -8);
        }

        return response;
    }

    /**
     * Works the same way as requestLogin, but with the registration endpoints and analytics event.
     */
    protected BackendRequest.Response requestRegistration(String email, String password) {

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_send);
        BackendRequest.Response response;
        String url = App.isDisabled() ? "user/register" : "auth/acmekonto/register";
        try {
            JSONObject jsonBody = new JSONObject()
                .put("email", email)
                .put("password", password);
            response = new BackendRequest(false)
                .setUrl(url)
                .setJsonBody(jsonBody)
                .post()
                .execute();
        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SessionViewModel", "registerCall()", ex);
            }
            response = new BackendRequest.Response(url, -8);
        }

        return response;
    }

    /**
     * Follows the PUT/POST and endpoint choice of requestPasswordRecovery. The catch covers any
     * Exception, which becomes code -8.
     */
    protected BackendRequest.Response resendConfirmation(String email) {

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.confirmation_code_resend);
        BackendRequest.Response response;
        String url = App.isDisabled() ? "/user/resendRegistrationEmail" : "/auth/acmekonto/confirmationcode";
        try {
            JSONObject jsonBody = new JSONObject().put("email", email);
            response = new BackendRequest(false)
                .setUrl(url)
                .setJsonBody(jsonBody)
                .setMethod(App.isDisabled() ? "PUT" : "POST")
                .execute();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SessionViewModel", "confirmationResendCall()", ex);
            }
            response = new BackendRequest.Response(url, -8);
        }

        return response;
    }

    /**
     * The same App.isDisabled flag selects the endpoint, the method and the body key that carries
     * the code, "activationCode" or "confirmationCode".
     */
    protected BackendRequest.Response confirmRegistration(String email, String code) {

        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.confirmation_digits_entered);
        BackendRequest.Response response;
        String url = App.isDisabled() ? "/user/confirmRegistration/activationCode" : "/auth/acmekonto/confirmate";
        try {
            JSONObject jsonBody = new JSONObject()
                .put("email", email)
                .put(App.isDisabled() ? "activationCode" : "confirmationCode", code);
            response = new BackendRequest(false)
                .setUrl(url)
                .setJsonBody(jsonBody)
                .setMethod(App.isDisabled() ? "PUT" : "POST")
                .execute();
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SessionViewModel", "confirmationCall()", ex);
            }
            response = new BackendRequest.Response(url, -8);
        }

        return response;
    }

    /**
     * Parses the discovery response into the API URL and a dotted version string.
     */
    private static final class ServerInfo {

        private final String apiUrl;
        private final String version;

        public ServerInfo(JSONObject settings) {
            JsonWrapper jw = new JsonWrapper(settings);
            apiUrl = jw.getString("apiUrl");
            JsonWrapper versionJw = jw.getJsonWrapper("serverVersion");
            // Joins the three serverVersion parts with dots; major "2", minor "5" and patch "0"
            // give "2.5.0".
            version = String.format(
                "%s.%s.%s",
                versionJw.getString("major"),
                versionJw.getString("minor"),
                versionJw.getString("patch")
            );
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getVersion() {
            return version;
        }
    }
}
