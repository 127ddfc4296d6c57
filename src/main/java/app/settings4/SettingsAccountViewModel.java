/*
 * Builds the account settings entries on a background thread and posts them as one list under
 * Action.load. loadAsync leads to loadAccountSettings, which issues blocking backend GETs for
 * subscription details and for the user's confirmation status. The entries are added in a fixed
 * order: subscription (when permitted and parsed), email, delete (for a valid session), then the
 * resend switch. resendAvvAsync posts to the backend and, on success, reloads under Action.resend;
 * otherwise it posts the error status.
 */
package app.settings4;

import android.content.Context;

import app.account.Session;
import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.AccountStatus;
import app.plans.SubscriptionModel;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import settings4.SettingsData;
import settings4.SettingsFilter;

public class SettingsAccountViewModel extends SettingsFilter {

    /**
     * Performs network requests synchronously, so it must run off the main thread, as loadAsync
     * does.
     */
    protected void loadAccountSettings(Context context) {
        // Entries are collected locally and posted once at the end, so observers never receive a
        // partial list.
        ArrayList<SettingsData> data = new ArrayList<>();
        Session session = Session.getInstance();

        // The subscription entry is requested only with edit rights on subscriptions. A failed
        // request or a JSONException leaves the entry out without stopping the remaining entries.
        if(session.canEdit("SUBSCRIPTIONS/SUBSCRIPTION")){
            app.network.BackendRequest.Response response = new app.network.BackendRequest().setUrl("/subscription/detail").get().execute();

            // the response includes the subscription data
            if(response.isNotFailed()) {
                try {
                    SettingsData subscription = SettingsData.createSubscription("subscription", new SubscriptionModel(response.asJson()));
                    addEntry(data, subscription);
                } catch (JSONException e) {
                    if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAccountViewModel", "loadAsync()", e);
                }
            }
        }

        addEntry(data, SettingsData.createImage("settings/account/email", 3, R.string.settings_account_email, 0));

        // add delete option
        if(session.isSessionValid()) addEntry(data, SettingsData.createImage("settings/account/delete", 3, R.string.settings_account_delete, 0));
        // The "not confirmed" summary stays when the request fails, parsing throws, or
        // isAvvAccepted is false. When the agreement is accepted, the summary is replaced by the
        // resend text filled with the formatted acceptance date and getAvvAcceptedFor.
        String summary = context.getString(R.string.settings_account_avv_not_confimed);
        app.network.BackendRequest.Response response = new app.network.BackendRequest().setUrl("/user/confirmed").get().execute();
        if(response.isNotFailed()) {
            try {
                AccountStatus status = new AccountStatus(JsonWrapper.getData(response.asJson()));
                if(status.isAvvAccepted()) {
                    summary = context.getString(R.string.settings_account_avv_resend_summary, DateTimeUtils.formatDate(status.getAvvAcceptedAt()), status.getAvvAcceptedFor());
                }
            } catch (JSONException e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAccountViewModel", "loadAsync()", e);
            }
        }
        // The switch is added in every case; the boolean passed last comes from manage rights on
        // SETTINGS/ACCOUNT.
        addEntry(data, SettingsData.createSwitch("resend_avv", 0, R.drawable.email, R.string.settings_account_avv_resend, summary, session.canManage("SETTINGS/ACCOUNT")));

        // Posting under Action.load lets observers tell this full list apart from resend results.
        postData(Action.load, data);
    }

    private void loadAccount(Context context) {
        loadAccountSettings(context);
    }

    public void loadAsync(Context context) {
        new Thread(() -> loadAccount(context)).start();
    }

    private void resendAvv() {
        if(AppLog.isLoggingEnabled()) AppLog.debug("SettingsAccountViewModel", "resendAvvAsync()");

        try {
            // The request carries an empty JSON object as its body.
            JSONObject jsonObject = new JSONObject();
            Result response = new app.network.BackendRequest().setUrl("/user/sendCurrentAvv").post().setJsonBody(jsonObject).execute();
            if(response.isNotFailed()) {
                // On success the data is reloaded under Action.resend, so the AVV summary is
                // fetched again.
                reload(Action.resend);
            } else {
                postStatus(Action.resend, response.getError());
            }
        } catch (Exception e) {
            // Exceptions are only logged here, and no status is posted for them.
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsAccountViewModel", "resendAvv()", e);
        }
    }

    public void resendAvvAsync() {
        new Thread(() -> resendAvv()).start();
    }
}
