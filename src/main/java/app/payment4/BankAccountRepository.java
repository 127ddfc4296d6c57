/*
 * Fetches the bank accounts from the backend's banking endpoint and wraps them, or an error, in a
 * Result. The request runs synchronously on the calling thread, so PaymentViewModel calls it from
 * its background loading thread.
 */
package app.payment4;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.BankAccount;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONException;

public class BankAccountRepository {

    /**
     * Loads all bank accounts from backend.
     *
     * @return The result with the loaded accounts or an error.
     */
    public Result<ArrayList<BankAccount>> loadBankAccounts() {
        final Result<ArrayList<BankAccount>> result = new Result<>();

        BackendRequest.Response response = new BackendRequest()
                .setUrl("/banking/bankaccount")
                .execute();

        if (response.isNotFailed()) {
            try {
                ArrayList<BankAccount> data = BankAccount.fromJsonArray(JsonWrapper.getDataArray(response.asJson()));
                result.withData(data);
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("BankAccountRepository", "loadAll()", e);
                // JSON failures map to -8 and any other failure while parsing maps to -2; the
                // JSONException clause must stay before the general one, which would otherwise
                // swallow it.
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("BankAccountRepository", "loadAll()", e);
                result.withErrorCode(-2);
            }
        } else {
            result.withError(response.getError());
        }

        return result;
    }
}
