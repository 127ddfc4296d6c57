/*
 * Sends a POS account to the backend as a JSON POST and reports the outcome as a Result that
 * always carries the item it was given; the response body is not read, only whether the request
 * failed.
 */
package account;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;

import org.json.JSONException;

public class AccountPosRepository
{
    public AccountPosRepository()
    {

    }


    public Result<PosAccount> save(PosAccount item)
    {
        // The result wraps the input item, so on success the caller gets back the same object it
        // sent.
        Result<PosAccount> result = new Result<>(item);

        try
        {
            BackendRequest request = new BackendRequest()
                    .setUrl("banking/contacts/account/pos")
                    .setJsonBody(item.toJson())
                    .post();

            Result<byte[]> response = request.execute();

            if(response.isFailed())
                result.withError(response.getError());
        }
        catch(JSONException ex)
        {
            if(AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("AccountPosRepository", "save()", ex);
            result.withErrorCode(-8);
        }

        return result;
    }
}
