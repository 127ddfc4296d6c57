/*
 * Builds the personal settings list. A load fetches the account settings and the confirmation
 * status, records the session email, and posts the assembled entries. A second path asks the
 * backend to resend the email confirmation code. Each public async method starts a new thread for
 * its work, and results reach observers through the inherited reload, postStatus and postData.
 * Subclasses insert their entries between the fixed name and remote-access entries.
 */
package settings5;

import app.account.Session;
import app.contract2.Action;
import app.log.AppLog;
import app.model2.AccountStatus;
import app.network.BackendRequest;
import app.settings.myself.EmailModel;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import settings4.SettingsData;
import settings4.SettingsFilter;

public abstract class BaseSettingsMyselfViewModel extends SettingsFilter {
    /**
     * Holds the email parsed from the account-settings response; it stays empty until a load
     * succeeds.
     */
    private String accountSettings = "";
    private String userEmail = "";
    /**
     * Stays false until a confirmation response is parsed.
     */
    private boolean emailConfirmed;

    private void resendConfirmationCode() {
        if(AppLog.isLoggingEnabled()) AppLog.debug("BaseSettingsMyselfViewModel", "resendCodeAsync()");

        // App.isDisabled() selects both the endpoint and the method: PUT to the registration-email
        // path when true, POST to the confirmation-code path otherwise.
        final String uri = App.isDisabled()
                ? "/user/resendRegistrationEmail"
                : "/auth/acmekonto/confirmationcode";

        BackendRequest.Response response;

        try {
            JSONObject jsonBody = new JSONObject().put("email", Session.getInstance().getEmail());
            response = new BackendRequest(false).setUrl(uri).setJsonBody(jsonBody).setMethod(App.isDisabled() ? "PUT" : "POST").execute();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("BaseSettingsMyselfViewModel", "confirmationResendCall()", e);

            // Any exception while building or sending the request becomes a failed response with
            // code -8. The failure branch below then reports its error.
            response = new BackendRequest.Response(uri, -8);
        }

        // Success reloads the list under the resend action; failure posts the error under the same
        // action.
        if (response.isNotFailed()) {
            reload(Action.resend);
        } else {
            postStatus(Action.resend, response.getError());
        }
    }

    public String getAccountSettings() {
        return accountSettings;
    }

    public String getUserEmail() {
        return userEmail;
    }

    protected void loadSettings() {
        ArrayList<SettingsData> data = new ArrayList<>();

        // The two requests run one after the other on the calling thread. A failed request or a
        // JSON error leaves that field at its previous value.
        BackendRequest.Response myAccountResponse = new BackendRequest().setUrl("/setting/account").get().execute();
        if (myAccountResponse.isNotFailed()) {
            try {
                accountSettings = new EmailModel(JsonWrapper.getData(myAccountResponse.asJson())).getEmail();
            } catch (JSONException e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BaseSettingsMyselfViewModel", "listAsync()", e);
            }
        }

        BackendRequest.Response confirmedResponse = new BackendRequest().setUrl("user/confirmed").execute();
        if(confirmedResponse.isNotFailed()) {
            try {
                emailConfirmed = new AccountStatus(JsonWrapper.getData(confirmedResponse.asJson())).hasConfirmedEmail();
            } catch (JSONException e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BaseSettingsMyselfViewModel", "listAsync()", e);
            }
        }

        // The entry order is fixed: name first, then the subclass's items, then remote access.
        userEmail = Session.getInstance().getEmail();
        addEntry(data, SettingsData.createImage("settings/myself/name", 3, R.string.settings_user_name, 0));
        addSettingItems(data);
        addEntry(data, SettingsData.createImage("settings/myself/remoteAccess", 3, R.string.settings_user_remote_access, 0));
        postData(Action.load, data);
    }

    protected abstract void addSettingItems(ArrayList<SettingsData> data);

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public void loadSettingsAsync() {
        new Thread(this::loadSettings).start();
    }

    public void resendConfirmationCodeAsync() {
        new Thread(this::resendConfirmationCode).start();
    }
}
