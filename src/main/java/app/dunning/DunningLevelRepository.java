/*
 * Performs blocking backend calls for a single dunning level at /setting/dunningLevel and reports
 * the outcome in a Result instead of throwing. Both methods run the request and turn a successful
 * reply's data into a DunningLevel, or pass along the server error on failure. A JSONException
 * maps to code -8 and any other exception to -2. The calls block, so the dunning condition view
 * model runs them on its own threads.
 */
package app.dunning;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

/**
 * Repository class to load/store dunning levels
 */
public class DunningLevelRepository {

    public Result<DunningLevel> loadDunningLevel(String id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DunningLevelRepository", "load()");
        }

        Result<DunningLevel> result = new Result<>();

        try {
            BackendRequest.Response answer = new BackendRequest()
                .setUrl("/setting/dunningLevel")
                .setIdText(id)
                .execute();

            if (answer.isNotFailed()) {
                result.withData(new DunningLevel(JsonWrapper.getData(answer.asJson())));
            } else {
                result.withError(answer.getError());
            }
        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DunningLevelRepository", "load()", ex);
            }

            // The JSONException handler must stay ahead of the general Exception handler,
            // otherwise Java rejects it as unreachable.
            result.withErrorCode(-8);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DunningLevelRepository", "load()", ex);
            }

            result.withErrorCode(-2);
        }

        return result;
    }

    public Result<DunningLevel> saveDunningLevel(DunningLevel dunningLevel) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DunningLevelRepository", "save()");
        }

        Result<DunningLevel> result = new Result<>();

        if (dunningLevel != null) {
            try {
                BackendRequest.Response answer = new BackendRequest()
                    .setUrl("/setting/dunningLevel")
                    .setIdText(dunningLevel.getId())
                    .setJsonBody(dunningLevel.toJson())
                    .setMethod(dunningLevel.isNew() ? "POST" : "PUT")
                    .execute();

                if (answer.isNotFailed()) {
                    // A reply with no body still counts as success: the level that was sent is
                    // returned as the result, keeping whatever id it had.
                    if (answer.getLength() != 0) {
                        result.withData(new DunningLevel(JsonWrapper.getData(answer.asJson())));
                    } else {
                        result.withData(dunningLevel);
                    }
                } else {
                    result.withError(answer.getError());
                }
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("DunningLevelRepository", "save()", ex);
                }

                result.withErrorCode(-8);
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("DunningLevelRepository", "save()", ex);
                }

                result.withErrorCode(-2);
            }
        } else {
            // A null level is rejected with code -10 without sending any request.
            result.withErrorCode(-10);
        }

        return result;
    }
}
