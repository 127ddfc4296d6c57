/*
 * Loads the user's bank accounts from the backend on a worker thread and then fetches each
 * account's contact setup status, one request at a time. load starts the thread, loadAsync posts
 * the account list, and checkSetupAsync then attaches each status to its account and posts a
 * refresh message carrying that account's uuid. The loading flag is only set and read through its
 * accessors.
 */
package app.bank;

import org.json.JSONArray;
import org.json.JSONException;

import app.contract2.Action;
import app.contract2.Progress;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.ListViewModel;
import app.util.JsonWrapper;

import java.util.ArrayList;

public class BankAccountsViewModel extends ListViewModel<BankAccount> {
    private boolean loading;
    
    private void loadAsync(){
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BankAccountsViewModel", "loadAsync()");
        }
        // execute() returns the finished response; load runs this method on its own thread rather
        // than on the caller's.
        BackendRequest.Response response = new BackendRequest()
            .setUrl("/banking/bankaccount")
            .get()
            .execute();
        if (response.isNotFailed()) {
            try {
                JSONArray dataArray = JsonWrapper.getDataArray(response.asJson());
                ArrayList<BankAccount> bankAccounts = BankAccount.fromJsonArray(dataArray);
                // The list is posted before any setup check, so the accounts first appear with a
                // null contactSetup and are filled in one by one afterward.
                postData(Action.load, bankAccounts);
                for (BankAccount account:bankAccounts) {
                    checkSetupAsync(account);
                }
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BankAccountsViewModel", "loadAsync()", ex);
                }
                // A JSON parse failure is reported as error code -8 on the load action, and no
                // setup checks run.
                postError(Action.load, -8);
            }
        } else {
            postStatus(Action.load, response.getError());
        }
    }

    protected void checkSetupAsync(BankAccount account) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BankAccountsViewModel", "checkSetupAsync()");
        }
        BackendRequest.Response response = new BackendRequest()
                .setUrl("/banking/contacts/{{id}}/setuprequired")
                .setIdText(account.contactId)
                .get()
                .execute();
        if (response.isNotFailed()) {
            // Einrichtungsdaten werden gespeichert.
            try {
                // Stores the status on the same object that was in the list passed to postData;
                // the Progress then carries the uuid that BankAccountsAdapter.updateItemByUuid
                // compares against.
                account.setContactSetup(new ContactSetupStatus(response.asJson()));

                // Update wird an das UI gesendet
                postMessage(Action.refresh, new Progress(account.getUuid()));
            }
            catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BankAccountsViewModel", "checkSetupAsync()", ex);
                }
            }
        } else {
            // A failed setup request is only logged; the account keeps a null status, which the
            // adapter shows as a normal IBAN row.
            if (AppLog.isLoggingEnabled()) {
                AppLog.wtf("BankAccountsViewModel", String.format("checkSetupAsync() failed => account: %s, error: %s", account, response.getError()));
            }
        }
    }

    public boolean isLoading2() {
        return loading;
    }

    public void load() {
        (new Thread(this::loadAsync)).start();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
