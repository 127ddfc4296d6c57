/*
 * Loads and saves the fiscal-year start through the "/setting/account" endpoint, using the same
 * flow as the company-address model but with FiscalYear objects. startLoad and startSave each
 * start a thread for loadAsync or saveAsync. These post one of four results under Action.load or
 * Action.save: a FiscalYear, the server error, code -8 for JSON failures, or -2 for anything else.
 * createStatus performs no checks.
 */
package fiscalyear;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import org.json.JSONException;

public class TaxFinancialYearViewModel extends SelectionViewModel<FiscalYear> {

    protected void loadAsync() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsTaxFinancialYearViewModel", "loadAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .get()
                    .execute();
            if (response.isNotFailed()) {
                // FiscalYear reads beginningOfFiscalYear directly from the response's data object.
                postData(Action.load, new FiscalYear(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxFinancialYearViewModel", "loadAsync()", exception);
            }
            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxFinancialYearViewModel", "loadAsync()", exception);
            }
            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsTaxFinancialYearViewModel", "saveAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();
            if (response.isNotFailed()) {
                // An empty success body is not parsed; reload(Action.save) is called instead.
                if (response.getData().length > 0) {
                    postData(Action.save, new FiscalYear(JsonWrapper.getData(response.asJson())));
                }else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxFinancialYearViewModel", "saveAsync()", exception);
            }
            // Java requires the JSONException catch to come before the Exception catch, which
            // keeps -8 separate from -2.
            postError(Action.save, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsTaxFinancialYearViewModel", "saveAsync()", exception);
            }
            postError(Action.save, -2);
        }
    }

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsTaxFinancialYearViewModel", "validate()");
        }
        // Returning null reports no validation errors, so any date held in data passes.
        return null;
    }

    public void startLoad() {
        // Each call starts a separate thread, and nothing stops two loads from overlapping.
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }
}
