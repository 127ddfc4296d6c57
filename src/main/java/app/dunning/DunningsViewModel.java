/*
 * Loads the list of dunning levels together with the automatic dunning switch, and saves that
 * switch when it changes. startLoading runs two GET requests in sequence on a new thread. The list
 * is posted only after both succeed, with autoDunningEnabled already updated so observers read a
 * matching flag. setAutoDunningEnabled updates the flag at once and sends it from a background
 * thread while holding saveLock, so saves run one at a time. A successful save calls reload for
 * the saveAutoDunning action.
 */
package app.dunning;

import app.contract2.Action;
import app.contract2.Result;
import app.network.BackendRequest;
import app.log.AppLog;
import app.presenter.ListViewModel;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DunningsViewModel extends ListViewModel<DunningItem> {

    /**
     * Written by the load worker and by setAutoDunningEnabled, and read by the save worker and by
     * isAutoDunningEnabled.
     */
    private boolean autoDunningEnabled;

    private final Object saveLock = new Object();

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    /**
     * Public Constructor
     */
    public DunningsViewModel() {
        autoDunningEnabled = false;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Server Communication">

    private void loadDunnings() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DunningsViewModel", "loadAsync()");
        }

        BackendRequest.Response answer = new BackendRequest()
            .setUrl("/setting/dunningLevel")
            .get()
            .execute();

        if (answer.isNotFailed()) {
            try {
                JSONArray data = JsonWrapper.getDataArray(answer.asJson());

                // Parsed items are held back until the second request succeeds. If that request
                // fails, its error is reported and the list is not posted at all.
                ArrayList<DunningItem> items = DunningItem.parseList(data);

                answer = new BackendRequest()
                    .setUrl("/dunning/setting")
                    .get()
                    .execute();

                if (answer.isNotFailed()) {
                    JSONObject autoDunningInfo = JsonWrapper.getData(answer.asJson());

                    // optBoolean yields false when the key is missing or is not a boolean.
                    autoDunningEnabled = autoDunningInfo.optBoolean("autoDunningEnabled");

                    postData(Action.load, items);
                } else {
                    postStatus(Action.load, answer.getError());
                }
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("DunningsViewModel", "loadAsync()", ex);
                }

                postError(Action.load, -8);
            }
        } else {
            postStatus(Action.load, answer.getError());
        }
    }

    protected void saveAutoDunningEnabled() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DunningsViewModel", "saveAutoDunningEnabledAsync()");
        }

        try {
            Result answer = new BackendRequest()
                .setUrl("/dunning/setting")
                .put()
                .setJsonBody(new JSONObject().put("autoDunningEnabled", autoDunningEnabled))
                .execute();

            if (answer.isNotFailed()) {
                reload(Action.saveAutoDunning);
            } else {
                postStatus(Action.saveAutoDunning, answer.getError());
            }
        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DunningsViewModel", "saveAutoDunningEnabledAsync()", ex);
            }

            postError(Action.saveAutoDunning, -8);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DunningsViewModel", "saveAutoDunningEnabledAsync()", ex);
            }

            postError(Action.saveAutoDunning, -2);
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">

    public void setAutoDunningEnabled(boolean autoDunningState) {
        // Nothing is sent when the value is unchanged, so repeated calls with the same state
        // trigger no requests.
        if (autoDunningEnabled != autoDunningState) {
            autoDunningEnabled = autoDunningState;

            new Thread(() -> {
                synchronized (saveLock) {
                    saveAutoDunningEnabled();
                }
            }).start();
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters">

    public boolean isAutoDunningEnabled() {
        return autoDunningEnabled;
    }

    public void startLoading() {
        new Thread(this::loadDunnings).start();
    }

    //</editor-fold>
}
