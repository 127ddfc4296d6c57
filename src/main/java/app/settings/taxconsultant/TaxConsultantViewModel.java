/*
 * Validates, loads and saves the tax consultant settings for a selection screen. startLoad and
 * startSave each run their work on a new thread. loadAsync fetches /setting/taxAccountant with
 * GET, and saveAsync posts the current data's toJson body there. Each of the two publishes one of
 * three results: a TaxConsultant, a status carrying the server's error, or an error code.
 * createStatus checks the current data locally and returns null when every field passes, or an
 * ApiError with one FieldError per failing field.
 */
package app.settings.taxconsultant;

import android.content.Context;

import app.util.EmailValidator;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import app.presenter.SelectionViewModel;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import java.util.ArrayList;

import org.json.JSONException;

import app.log.AppLog;

import app.network.BackendRequest;

public class TaxConsultantViewModel extends SelectionViewModel<TaxConsultant> {

    @Override
    public ApiError createStatus(Context context) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("SettingsTaxConsultantViewModel", "validate()");

        ArrayList<FieldError> errors = new ArrayList<>();
        // An empty id gets the missing message; otherwise the text is parsed and range-checked, so
        // the two messages never both apply to one field.
        if (getData().getConsultantId().isEmpty()) {
            errors.add(new FieldError("consultantId", context.getString(R.string.settings_tax_consultant_consultant_id_missing)));

        } else {
            // Starting at 0 makes unparseable text fail the range check: "12a" leaves 0 and yields
            // the invalid message, as do "1000" and "10000000", while "1001" passes.
            int consultantId = 0;
            try{
                consultantId = Integer.parseInt(getData().getConsultantId());
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "validate()",ex);
            }

            if (consultantId < 1001 || consultantId > 9999999)
                errors.add(new FieldError("consultantId", context.getString(R.string.settings_tax_consultant_consultant_id_invalid)));
        }

        if (getData().getClientId().isEmpty()) {
            errors.add(new FieldError("clientId", context.getString(R.string.settings_tax_consultant_client_id_missing)));
        } else {
            // Same scheme with the range 1 to 99999: "0" and "x" fail, while "99999" passes.
            int clientId = 0;
            try{
                clientId = Integer.parseInt(getData().getClientId());
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "validate()",ex);
            }
            if (clientId < 1 || clientId > 99999)
                errors.add(new FieldError("clientId", context.getString(R.string.settings_tax_consultant_client_id_invalid)));
        }

        // The email is checked whether or not the ids passed, so all field errors are gathered
        // into one result.
        if (EmailValidator.validate(getData().getEmail(), false) != EmailValidator.OK)
            errors.add(new FieldError("email", context.getString(R.string.settings_tax_consultant_email_not_valid)));

        return errors.isEmpty() ? null : new ApiError(errors);
    }

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("SettingsTaxConsultantViewModel", "loadAsync()");

        try {
            BackendRequest.Response result = new BackendRequest()
                    .setUrl("/setting/taxAccountant")
                    .get()
                    .execute();
            // On a response that has not failed, the body's data object becomes the loaded
            // TaxConsultant; otherwise the server's error is posted as a status.
            if (result.isNotFailed())
                postData(Action.load, new TaxConsultant(JsonWrapper.getData(result.asJson())));
            else
                postStatus(Action.load, result.getError());
        } catch (JSONException ex) {
            // A response that cannot be parsed as JSON posts error -8; the broader catch below
            // posts -2 for every other exception.
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "loadAsync()",ex);

            postError(Action.load, -8);

        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "loadAsync()",ex);

            postError(Action.load, -2);
        }
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("SettingsTaxConsultantViewModel", "saveAsync()");

        try {
            BackendRequest.Response  result = new BackendRequest()
                    .setUrl("/setting/taxAccountant")
                    .post()
                    .setJsonBody(getData().toJson())
                    .execute();
            if (result.isNotFailed()) {
                // A non-empty reply is parsed as the saved entry, and an empty one falls back to
                // reload(Action.save).
                if (result.getData().length > 0)
                    postData(Action.save, new TaxConsultant(JsonWrapper.getData(result.asJson())));
                else
                    reload(Action.save);
            } else
                postStatus(Action.save, result.getError());

        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "saveAsync()",ex);

            postError(Action.save, -8);

        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("SettingsTaxConsultantViewModel", "saveAsync()",ex);

            postError(Action.save, -2);
        }
    }

    public void startLoad() {
        // Each call starts its own thread, and nothing orders a load against a concurrent save.
        new Thread(this::loadAsync).start();
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }
}
