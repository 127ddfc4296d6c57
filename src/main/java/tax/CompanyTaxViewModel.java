/*
 * Loads and saves the account's tax and VAT numbers through the /setting/account endpoint, and
 * validates them before saving. startLoad and startSave each run their request on a new background
 * thread. Results are passed on through postData, postStatus or postError, tagged with the load or
 * save action. createStatus checks the data currently held by the base SelectionViewModel.
 */
package tax;

import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

public class CompanyTaxViewModel extends SelectionViewModel<TaxNumbers>  {

    /**
     * Returns null when both numbers are present. With no data it returns code -10. Otherwise
     * missing numbers are collected together, so an empty tax number and an empty VAT number yield
     * two field errors in one ApiError.
     */
    @Override
    public ApiError createStatus(Context context) {
        ArrayList<FieldError> errors = new ArrayList<>();
        if (getData() == null) return new ApiError(-10);
        if (getData().getTaxNumber().isEmpty()) {
            errors.add(new FieldError("taxNumber", context.getString(R.string.settings_company_tax_number_missing)));
        }
        if (getData().getVatNumber().isEmpty()) {
            errors.add(new FieldError("vatNumber", context.getString(R.string.settings_company_vat_number_missing)));
        }
        return errors.isEmpty() ? null : new ApiError(errors);
    }

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsUserNameViewModel", "loadAsync()");
        }
        // A JSONException while parsing the body posts -8, and any other exception posts -2. The
        // JSON catch must come first because Java rejects a narrower catch placed after Exception.
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account").get()
                    .execute();
            if (response.isNotFailed()) {
                postData(Action.load, new TaxNumbers(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", e);
            }
            postError(Action.load, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", e);
            }
            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsUserNameViewModel", "saveAsync()");
        }
        // With no current data, getData().toJson() throws, and the general catch posts -2.
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account").post()
                    .setJsonBody(getData().toJson())
                    .execute();
            if (response.isNotFailed()) {
                // An empty success body carries no numbers, so the values are fetched again
                // through reload instead of being parsed.
                if (response.getData().length > 0) {
                    postData(Action.save, new TaxNumbers(JsonWrapper.getData(response.asJson())));
                } else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", e);
            }
            postError(Action.save, -8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", e);
            }
            postError(Action.save, -2);
        }
    }

    /**
     * Each call starts its own thread, so the network work stays off the caller's thread.
     */
    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }

}
