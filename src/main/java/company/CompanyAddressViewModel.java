/*
 * Loads and saves the company address through the "/setting/account" endpoint on background
 * threads, and checks that the required fields are filled. startLoad and startSave each start a
 * thread running loadAsync or saveAsync. Each of these posts one of three results under
 * Action.load or Action.save through inherited SelectionViewModel methods: a CompanyAddress2, a
 * status carrying the server error, or a numeric error code. saveAsync sends whatever getData()
 * holds, and createStatus validates that same data.
 */
package company;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONException;

public class CompanyAddressViewModel extends SelectionViewModel<CompanyAddress2> {

    protected void loadAsync() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsUserNameViewModel", "loadAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .get()
                    .execute();
            if (response.isNotFailed()) {
                // The response's data object goes to CompanyAddress2, which reads the nested
                // "companyAddress" object from it.
                postData(Action.load, new CompanyAddress2(JsonWrapper.getData(response.asJson())));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", exception);
            }
            // Parse failures post -8, kept apart from the -2 that the general handler posts. Java
            // requires this subclass catch to come before the Exception catch.
            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", exception);
            }
            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsUserNameViewModel", "saveAsync()");
        }
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/account")
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();
            if (response.isNotFailed()) {
                // A successful save may return an empty body. That body is not parsed, and
                // reload(Action.save) is called instead.
                if (response.getData().length > 0) {
                    postData(Action.save, new CompanyAddress2(JsonWrapper.getData(response.asJson())));
                }else {
                    reload(Action.save);
                }
            } else {
                postStatus(Action.save, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", exception);
            }
            postError(Action.save, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", exception);
            }
            postError(Action.save, -2);
        }
    }

    public void startLoad() {
        // Each call starts its own thread, so two quick calls run concurrently and may post in
        // either order.
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }

    @Override
    public ApiError createStatus(Context context) {
        ArrayList<FieldError> statusItems = new ArrayList<>();

        // Only these four fields are required, and each empty one adds a FieldError keyed by its
        // JSON name. For example, an empty city and an empty zip code give an ApiError with two
        // entries, city before zipCode.
        if (getData().getCompanyName().isEmpty()) {
            statusItems.add(new FieldError("companyName", context.getString(R.string.settings_company_address_company_name_missing)));
        }

        if (getData().getCity().isEmpty()) {
            statusItems.add(new FieldError("city", context.getString(R.string.settings_company_address_city_missing)));
        }

        if (getData().getStreet().isEmpty()) {
            statusItems.add(new FieldError("street", context.getString(R.string.settings_company_address_stree_missing)));
        }

        if (getData().getZipCode().isEmpty()) {
            statusItems.add(new FieldError("zipCode", context.getString(R.string.settings_company_address_zip_code_name_missing)));
        }
        // A null result means no required field is missing.
        return statusItems.isEmpty() ? null : new ApiError(statusItems);
    }
}
