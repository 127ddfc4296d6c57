/*
 * Keeps the account email and password, read through the API client at construction and written
 * back on login or password change, plus an in-memory token and its "Bearer " header. isLoggedIn
 * looks only at the header, which starts empty, is set by login or setToken and is emptied by
 * logout.
 */
package app.account;

import app.log.AppLog;

import com.renrarex.online.core.App;

@SuppressWarnings({"FieldCanBeLocal", "UnusedReturnValue"})
public class LoginState {

    private String email;
    private String password;
    private String token;
    private String authHeader;


    protected LoginState() {
        loadFromPreferences();
    }

    // Token and header start empty, so a new instance reports logged out even when stored
    // credentials exist.
    private void loadFromPreferences() {
        if (AppLog.isLoggingEnabled()) AppLog.debug("Login", "load()");
        email = App.getApiClient().getLoginEmail();
        password = App.getApiClient().getLoginPassword();
        token = "";
        authHeader = "";
    }

    private void saveCredentials(String email, String password) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("Login", String.format("save(%s, ********)", email));
        // Keeps what the API client setters return rather than the raw arguments.
        this.email = App.getApiClient().setLoginEmail(email);
        this.password = App.getApiClient().setLoginPassword(password);
    }

    public void changePassword(String password) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("Login", "changePassword()");
        saveCredentials(email, password);
    }

    public void setToken(String token) {
        if (AppLog.isLoggingEnabled())
            AppLog.wtf("Login", "changeToken() => ********");
        this.token = token;
        // Even an empty token yields the non-empty header "Bearer ", so isLoggedIn is true after
        // any call here.
        this.authHeader = "Bearer " + this.token;
    }

    public void login(String email, String password, String token) {
        if (AppLog.isLoggingEnabled())
            AppLog.wtf("Login", String.format("login(%s) => ********", email));
        saveCredentials(email, password);
        this.token = token;
        this.authHeader = "Bearer " + token;
    }

    public void logout() {
        if (AppLog.isLoggingEnabled())
            AppLog.wtf("Login", String.format("logout() => %s", email));
        // Email and password are kept, so getEmail and getPassword still return them after logout.
        token = "";
        authHeader = "";
    }

    public String getAuthHeader() {
        return authHeader;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return !authHeader.isEmpty();
    }
}
