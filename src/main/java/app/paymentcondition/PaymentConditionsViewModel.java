/*
 * Keeps the list of payment conditions and runs load, delete and set-default requests, each on a
 * new thread started by its start method. Delete and a successful set-default both end by
 * reloading the whole list. The reload is posted under the triggering action, so observers can
 * tell what caused it. Set-default changes the flags on the condition objects held in the list
 * before the server answers, and reverts them when a request fails.
 */
package app.paymentcondition;

import app.util.JsonWrapper;

import app.presenter.ListViewModel;

import app.contract2.Action;
import app.contract2.Result;

import org.json.JSONException;

import app.model2.BankTransaction;
import app.log.AppLog;
import app.network.BackendRequest;

public class PaymentConditionsViewModel extends ListViewModel<BankTransaction.PaymentCondition>
{
    public void startDelete(BankTransaction.PaymentCondition item)
    {
        new Thread(() -> deleteInBackground(item)).start();
    }

    public void startLoad()
    {
        new Thread(this::loadInBackground).start();
    }

    public void startSetDefault(BankTransaction.PaymentCondition item)
    {
        new Thread(() -> setDefaultInBackground(item)).start();
    }

    public BankTransaction.PaymentCondition getDefaultItem()
    {
        // Returns the first condition flagged as default, or null when no list is loaded or none
        // is flagged.
        if(getData() != null)
        {
            for(BankTransaction.PaymentCondition condition : getData())
            {
                if(condition.isDefault())
                {
                    return condition;
                }
            }
        }
        return null;
    }

    private void deleteAsync(BankTransaction.PaymentCondition item)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("PaymentConditionsViewModel", "deleteAsync()");
        }
        Result result = new BackendRequest().setUrl("/setting/payCondition").setIdText(item.getId()).delete().execute();
        if(result.isNotFailed())
        {
            // A successful delete reloads the list instead of removing the item locally, so the
            // posted data is the server's list.
            loadAsync(Action.delete);
        }
        else
        {
            postStatus(Action.delete, result.getError());
        }
    }

    private void loadAsync(Action action)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("PaymentConditionsViewModel", "loadAsync()");
        }
        BackendRequest.Response response = new BackendRequest().setUrl("/setting/payCondition").get().execute();
        if(response.isNotFailed())
        {
            try
            {
                // The response is unwrapped with JsonWrapper.getDataArray and parsed into a list;
                // only a parse failure maps to -8 here.
                postData(action, BankTransaction.PaymentCondition.parseList(JsonWrapper.getDataArray(response.asJson())));
            }
            catch(JSONException e)
            {
                if(AppLog.isLoggingEnabled())
                {
                    AppLog.errorWithThrowable("PaymentConditionsViewModel", "loadAsync()", e);
                }
                postError(action, -8);
            }
        }
        else
        {
            postStatus(action, response.getError());
        }
    }

    /**
     * Runs both requests synchronously on the calling thread; startSetDefault is what wraps it in
     * a new thread.
     */
    public void setDefaultItemAsync(BankTransaction.PaymentCondition defaultItem)
    {
        // oldTax stays null when there is no current default, and the later check reads null as no
        // old request having been sent.
        Result oldTax = null;
        Result newTax;
        BankTransaction.PaymentCondition oldDefault = getDefaultItem();
        try
        {
            // clear the flag on the current default before marking the new one
            if(oldDefault != null)
            {
                oldDefault.setDefault(false);
                oldTax = new BackendRequest().setUrl("/setting/payCondition").setIdText(oldDefault.getId()).put().setJsonBody(oldDefault.toDefaultJson()).execute();
                if(oldTax.isFailed())
                {
                    revertDefaultFlags(oldDefault, defaultItem, false);
                    postStatus(Action.setDefault, oldTax.getError());
                }
            }
            // Example with old default A and new default B: if clearing A fails, A is set back to
            // true, the error is posted and B is never sent. If A succeeds but B fails, B is reset
            // and A stays false, which matches the server.
            if(oldTax == null || oldTax.isNotFailed())
            {
                defaultItem.setDefault(true);
                newTax = new BackendRequest().setUrl("/setting/payCondition").setIdText(defaultItem.getId()).put().setJsonBody(defaultItem.toDefaultJson()).execute();
                if(newTax.isNotFailed())
                {
                    loadAsync(Action.setDefault);
                }
                else
                {
                    revertDefaultFlags(oldDefault, defaultItem, true);
                    postStatus(Action.setDefault, newTax.getError());
                }
            }
        }
        catch(JSONException e)
        {
            // oldCleared is true only when the request that cleared the old default succeeded, so
            // that flag is then left false.
            revertDefaultFlags(oldDefault, defaultItem, oldTax != null && oldTax.isNotFailed());
            if(AppLog.isLoggingEnabled())
            {
                AppLog.errorWithThrowable("PaymentConditionsViewModel", "setDefaultItemAsync()", e);
            }
            postError(Action.setDefault, -8);
        }
        catch(Exception e)
        {
            revertDefaultFlags(oldDefault, defaultItem, oldTax != null && oldTax.isNotFailed());
            if(AppLog.isLoggingEnabled())
            {
                AppLog.errorWithThrowable("PaymentConditionsViewModel", "setDefaultItemAsync()", e);
            }
            postError(Action.setDefault, -2);
        }
    }

    private void deleteInBackground(BankTransaction.PaymentCondition item)
    {
        deleteAsync(item);
    }

    private void loadInBackground()
    {
        loadAsync(Action.load);
    }

    private void setDefaultInBackground(BankTransaction.PaymentCondition item)
    {
        setDefaultItemAsync(item);
    }

    /**
     * Always clears the new default's flag. It restores the old default's flag only when that flag
     * was not cleared on the server, and skips that step when there was no old default.
     */
    private void revertDefaultFlags(BankTransaction.PaymentCondition oldDefault, BankTransaction.PaymentCondition newDefault, boolean oldCleared)
    {
        newDefault.setDefault(false);
        if(oldDefault != null && !oldCleared)
        {
            oldDefault.setDefault(true);
        }
    }
}
