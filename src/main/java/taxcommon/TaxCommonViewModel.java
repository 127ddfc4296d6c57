/*
 * Loads and saves the account's taxation flags through "/setting/account", GET for the load and
 * POST for the save. Each start method runs its blocking task on a new thread. The outcome is
 * posted to the base class tagged with Action.load or Action.save: data on success, the response's
 * error on a failed response, and an error code when an exception is thrown. setTaxation edits the
 * item held by getData, and saveAsync serialises that same item, so a successful load has to come
 * before an edit and a save.
 */
package taxcommon;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import org.json.JSONException;

/**
 * Loads and saves the taxation mode through the "/setting/account" endpoint. The save body holds
 * only the two taxation flags.
 */
public class TaxCommonViewModel extends SelectionViewModel<TaxCommon> {

    /**
     * Blocking. It runs only on the thread started by startLoad.
     */
    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsTaxCommonViewModel", "loadAsync()");
        }
        // JSONException has to be caught before Exception; the other order does not compile. The
        // two branches post different codes, -8 for JSON failures and -2 for anything else.
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .get()
                    .execute();
            if (response.isNotFailed()) {
                // TaxCommon reads both flags with optBoolean, so a key missing from the unwrapped
                // data becomes false.
                postData(Action.load, new TaxCommon(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxCommonViewModel", "loadAsync()", exception);
            }
            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxCommonViewModel", "loadAsync()", exception);
            }
            postError(Action.load, -2);
        }
    }

    /**
     * If no item is loaded, getData().toJson() throws a NullPointerException. The general catch
     * turns it into code -2.
     */
    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsTaxCommonViewModel", "saveAsync()");
        }
        try {
            // The body is only the two flags from TaxCommon.toJson, so other account settings are
            // not sent.
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();
            if (response.isNotFailed()) {
                // An empty success body triggers a reload rather than a parse.
                if (response.getLength() > 0) {
                    postData(Action.save, new TaxCommon(JsonWrapper.getData(response.asJson())));
                } else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxCommonViewModel", "saveAsync()", exception);
            }
            postError(Action.save, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxCommonViewModel", "saveAsync()", exception);
            }
            postError(Action.save, -2);
        }
    }

    @Override
    public ApiError createStatus(Context context) {
        // Any pair of flags the screen can set is valid.
        return null;
    }

    /**
     * Sets both flags on the edited item; the screen calls notifyChanged afterwards.
     */
    public void setTaxation(boolean smallBusiness, boolean targetTaxation) {
        // Before a load has delivered an item, the call has no effect.
        if (getData() != null) {
            getData().setTaxation(smallBusiness, targetTaxation);
        }
    }

    /**
     * Each call starts its own thread.
     */
    public void startLoad() {
        // Calls are not serialised, so two quick starts can post their results in either order.
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }
}
