package app.repository;

import app.contract2.Result;

import app.network.BackendRequest;

import app.log.AppLog;

import app.model2.TaxAccountant;

import org.json.JSONException;

/**
 * Loads the tax accountant from "/setting/taxAccountant", building a TaxAccountant from the
 * response's "data" object. Request errors are passed through as they arrive. JSON failures map to
 * -8, and any other exception maps to -2.
 */
public class TaxAccountantRepository {
    public Result<TaxAccountant> load() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TaxAccountantRepository", "load()");
        }
        Result<TaxAccountant> result = new Result<>();
        try {
            BackendRequest.Response response = new BackendRequest()
                    .setUrl("/setting/taxAccountant").execute();
            if (response.isNotFailed()) {
                // optJSONObject gives null when "data" is missing, and that null is passed to
                // TaxAccountant unchecked.
                result.withData(new TaxAccountant(response.asJson().optJSONObject("data")));
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TaxAccountantRepository", "load()", e);
            }
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TaxAccountantRepository", "load()", e);
            }
            result.withErrorCode(-2);
        }
        return result;
    }
}
