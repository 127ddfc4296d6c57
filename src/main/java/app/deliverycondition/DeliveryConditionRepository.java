/*
 * Loads and saves one delivery condition against the backend settings endpoint, wrapping every
 * outcome in a Result instead of throwing. Load fetches by id and parses the data object of the
 * response. Save sends the item's JSON, using POST for an item without an id and PUT otherwise.
 * Backend failures pass through the response's error, JSON failures become code -8 and any other
 * exception code -2.
 */
package app.deliverycondition;

import app.util.JsonWrapper;

import app.contract2.Result;

import org.json.JSONException;

import app.log.AppLog;

import app.network.BackendRequest;

import app.model2.DeliveryConditionItem;

public class DeliveryConditionRepository {

    public Result<DeliveryConditionItem> loadDeliveryCondition(String id) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryConditionRepository", "load()");
        Result<DeliveryConditionItem> result = new Result<>();

        try {
            // The id is appended as text to the same endpoint path that the list, save and default
            // calls use.
            BackendRequest.Response response = new BackendRequest().setUrl("/setting/ralroNia").setIdText(id).execute();

            if(response.isNotFailed()) {
                DeliveryConditionItem data = new DeliveryConditionItem(JsonWrapper.getData(response.asJson()));
                result.withData(data);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            // JSONException is caught before Exception so that malformed data gets its own code,
            // -8, rather than the generic -2.
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionRepository", "load()", e);
            result.withErrorCode(-8);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionRepository", "load()", e);
            result.withErrorCode(-2);
        }
        return result;
    }

    public Result<DeliveryConditionItem> saveDeliveryCondition(DeliveryConditionItem item) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DeliveryConditionRepository", "save()");
        Result<DeliveryConditionItem> result = new Result<>();

        if(item != null) {
            try {
                BackendRequest.Response response = new BackendRequest().setUrl("/setting/ralroNia")
                        .setIdText(item.getId()).setJsonBody(item.toJson()).setMethod(item.hasNoId() ? "POST" : "PUT").execute();

                if (response.isNotFailed()) {
                    // A response of length 0 carries nothing to parse, so the item that was sent
                    // is returned as the saved data. Otherwise the returned JSON is parsed into a
                    // fresh item.
                    result.withData(response.getLength() != 0 ?
                            new DeliveryConditionItem(JsonWrapper.getData(response.asJson())) :
                            item);
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionRepository", "save()", e);
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("DeliveryConditionRepository", "save()", e);
                result.withErrorCode(-2);
            }
        } else {
            // A null item never reaches the network and yields code -10.
            result.withErrorCode(-10);
        }
        return result;
    }
}
