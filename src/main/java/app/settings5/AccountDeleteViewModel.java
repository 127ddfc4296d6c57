/*
 * Drives the account deletion screen. startLoad posts a fresh AccountDeletion form, and validate
 * checks the user's permission and the typed confirmation. startDelete sends the deletion request
 * on a new thread and reports the outcome through the view model's data, status or error channels.
 */
package app.settings5;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;

public class AccountDeleteViewModel extends DataViewModel<AccountDeletion> {

    /**
     * Sends DELETE to /tenant with the form's JSON body. Success triggers reload(Action.delete)
     * and a failed result posts its error. Any exception, including a JSON failure, is logged when
     * logging is on and then posted as error code -8.
     */
    private void deleteAccount() {
        try {
            Result result = new BackendRequest().setUrl("/tenant").setReferer("/setting/account")
                    .delete().setJsonBody(getData().toJson())
                    .execute();
            if (result.isNotFailed()) {
                reload(Action.delete);
            } else {
                postStatus(Action.delete, result.getError());
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsAccountDeleteViewModel", "deleteAsync()", e);
            }
            postError(Action.delete, -8);
        }
    }

    /**
     * Returns 0 when deletion may proceed, otherwise a string resource id to show. The permission
     * check comes first, so a user without rights sees the 403 message even with a correct phrase.
     * The phrase must match exactly, including case and spacing.
     */
    public int validate() {
        if (!Session.getInstance().canManage("SETTINGS/ACCOUNT")) {
            return R.string.error_backend_403;
        }

        if (!"Ich bin mir sicher".equals(this.getData().getConfirmation())) {
            return R.string.confirmation_response_is_not_correct;
        }

        return 0;
    }

    private void loadAccount() {
        postData(Action.load, new AccountDeletion());
    }

    /**
     * Runs off the calling thread. Call validate first, because deleteAccount does not check the
     * form itself.
     */
    public void startDelete() {
        new Thread(this::deleteAccount).start();
    }

    public void startLoad() {
        new Thread(this::loadAccount).start();
    }
}
