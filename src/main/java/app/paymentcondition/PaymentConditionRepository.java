/*
 * Reads and writes a single payment condition at the /setting/payCondition backend path and wraps
 * every outcome in a Result instead of throwing. A successful response is unwrapped through
 * JsonWrapper.getData and parsed into a PaymentCondition, and a failed response passes its error
 * through. A JSON parse problem becomes code -8 and any other exception becomes code -2. Each call
 * blocks on its request, so the edit view model runs it on a worker thread.
 */
package app.paymentcondition;

import app.util.JsonWrapper;

import app.contract2.Result;

import org.json.JSONException;

import app.model2.BankTransaction;
import app.log.AppLog;
import app.network.BackendRequest;

public class PaymentConditionRepository
{
    public Result<BankTransaction.PaymentCondition> load(String paymentConditionId)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("PaymentConditionRepository", "load()");
        }
        Result<BankTransaction.PaymentCondition> result = new Result<>();
        // JSONException is caught ahead of Exception so that parse failures keep their own code -8
        // rather than -2; Java also requires the subclass catch to come first.
        try
        {
            // setIdText picks which condition the request targets.
            BackendRequest.Response response = new BackendRequest().setUrl("/setting/payCondition").setIdText(paymentConditionId).execute();
            if(response.isNotFailed())
            {
                result.withData(new BankTransaction.PaymentCondition(JsonWrapper.getData(response.asJson())));
            }
            else
            {
                result.withError(response.getError());
            }
        }
        catch(JSONException e)
        {
            if(AppLog.isLoggingEnabled())
            {
                AppLog.errorWithThrowable("PaymentConditionRepository", "load()", e);
            }
            result.withErrorCode(-8);
        }
        catch(Exception e)
        {
            if(AppLog.isLoggingEnabled())
            {
                AppLog.errorWithThrowable("PaymentConditionRepository", "load()", e);
            }
            result.withErrorCode(-2);
        }
        return result;
    }

    public Result<BankTransaction.PaymentCondition> save(BankTransaction.PaymentCondition paymentCondition)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("PaymentConditionRepository", "save()");
        }
        Result<BankTransaction.PaymentCondition> result = new Result<>();
        if(paymentCondition != null)
        {
            try
            {
                // A condition that isNew is sent with POST and an existing one with PUT; both
                // carry the condition's id and its toJson body.
                BackendRequest.Response response = new BackendRequest().setUrl("/setting/payCondition").setIdText(paymentCondition.getId()).setJsonBody(paymentCondition.toJson()).setMethod(paymentCondition.isNew() ? "POST" : "PUT").execute();
                if(response.isNotFailed())
                {
                    // an empty response body keeps the sent payment condition
                    result.withData(response.getLength() == 0 ? paymentCondition : new BankTransaction.PaymentCondition(JsonWrapper.getData(response.asJson())));
                }
                else
                {
                    result.withError(response.getError());
                }
            }
            catch(JSONException e)
            {
                if(AppLog.isLoggingEnabled())
                {
                    AppLog.errorWithThrowable("PaymentConditionRepository", "save()", e);
                }
                result.withErrorCode(-8);
            }
            catch(Exception e)
            {
                if(AppLog.isLoggingEnabled())
                {
                    AppLog.errorWithThrowable("PaymentConditionRepository", "save()", e);
                }
                result.withErrorCode(-2);
            }
        }
        else
        {
            // A null condition sends no request and gets error code -10.
            result.withErrorCode(-10);
        }
        return result;
    }
}
