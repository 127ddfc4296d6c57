/*
 * Holds the login and registration form state for the session screens and moves it through Android
 * Bundles. The constructor starts from defaults and the API client's stored login, then lets each
 * matching Bundle key override its value. toBundle writes the same keys back, so a round trip
 * restores everything except navigateTo, which is not written and returns to "-empty-".
 * toDeeplinkBundle carries the deeplink alone.
 */
package session;

import android.os.Bundle;

import com.renrarex.online.core.App;

public class Credentials {

    private boolean saveCredentials;
    private String email, password;
    private String registrationEmail;
    private String registrationPassword;
    private boolean registrationAccept;
    protected String confirmationCode;
    protected String navigateTo;
    private String deeplink;
    private boolean loginOnly;

    public Credentials(Bundle arguments) {

        // "-empty-" is the no-value marker for both deeplink and navigateTo;
        // routeAfterConfirmation also returns it when no extra screen is needed.
        deeplink = "-empty-";
        navigateTo = "-empty-";
        confirmationCode = "";
        loginOnly = false;
        // A fresh screen is pre-filled with the login and the save choice the API client
        // remembers, before any arguments apply.
        saveCredentials = App.getApiClient().isChecked();
        email = App.getApiClient().getLoginEmail();
        password = App.getApiClient().getLoginPassword();
        registrationEmail = "";
        registrationPassword = "";
        registrationAccept = false;
        // With null arguments the defaults above stay in place.
        if (arguments != null) {
            // getString(key, default) falls back to the current value both when the key is missing
            // and when it maps to null.
            deeplink = arguments.getString("deeplink", deeplink);
            loginOnly = arguments.getBoolean("loginOnly", loginOnly);
            saveCredentials = arguments.getBoolean("saveCredentials", saveCredentials);
            email = arguments.getString("email", email);
            password = arguments.getString("password", password);
            registrationEmail = arguments.getString("registrationEmail", registrationEmail);
            registrationPassword = arguments.getString("registrationPassword", registrationPassword);
            registrationAccept = arguments.getBoolean("registrationAccept", registrationAccept);
            confirmationCode = arguments.getString("confirmationCode", confirmationCode);
        }
    }

    /**
     * Lets a login right after registration use the newly registered account. The registration
     * fields stay unchanged.
     */
    public void useRegistrationCredentials() {
        email = registrationEmail;
        password = registrationPassword;
    }

    /**
     * Writes every field read by the constructor under the same key, password included; navigateTo
     * is the only field left out.
     */
    public Bundle toBundle() {

        Bundle bundle = new Bundle();
        bundle.putString("deeplink", deeplink);
        bundle.putBoolean("loginOnly", loginOnly);
        bundle.putBoolean("saveCredentials", saveCredentials);
        bundle.putString("email", email);
        bundle.putString("password", password);
        bundle.putString("registrationEmail", registrationEmail);
        bundle.putString("registrationPassword", registrationPassword);
        bundle.putBoolean("registrationAccept", registrationAccept);
        bundle.putString("confirmationCode", confirmationCode);

        return bundle;
    }

    public Bundle toDeeplinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("deeplink", deeplink);
        return bundle;
    }

    /**
     * Leaves out both passwords, so the result can be logged without them.
     */
    @Override
    public String toString() {
        return String.format(
            "Credentials{deepLink: %s, navigateTo: %s, loginOnly: %b, saveCredentials: %b, email: %s, registrationEmail: %s, registrationAccept: %b, confirmationCode: %s",
            deeplink, navigateTo, loginOnly, saveCredentials, email, registrationEmail, registrationAccept, confirmationCode
        );
    }

    // Properties:

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getEmail() {
        return email;
    }

    public String getNavigateTo() {
        return navigateTo;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRegistrationAccept() {
        return registrationAccept;
    }

    public String getRegistrationEmail() {
        return registrationEmail;
    }

    public String getRegistrationPassword() {
        return registrationPassword;
    }

    public boolean isSaveCredentials() {
        return saveCredentials;
    }

    public boolean isLoginOnly() {
        return loginOnly;
    }

    public void setConfirmationCode(String value) {
        confirmationCode = value;
    }

    public void setEmail(String value) {
        email = value;
    }

    /**
     * applyResult in SessionViewModel stores the route name from routeAfterConfirmation here.
     */
    public void setNavigateTo(String value) {
        navigateTo = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setRegistrationAccept(boolean value) {
        this.registrationAccept = value;
    }

    public void setRegistrationEmail(String value) {
        registrationEmail = value;
    }

    public void setRegistrationPassword(String value) {
        registrationPassword = value;
    }

    public void setSaveCredentials(boolean value) {
        saveCredentials = value;
    }
}
