package app.repository;

import app.util.JsonWrapper;

import app.contract2.Result;

import app.network.BackendRequest;

import app.log.AppLog;

import app.model2.Tag;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Loads the tag list from "/tags", passing the filter string on to the request, and parses the
 * data array into Tag objects.
 */
public class TagRepository {
    public Result<ArrayList<Tag>> load(String filter) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("TagRepository", String.format("load(%s)", filter));
        }
        // The result starts with an empty list as its data, so the list is present even when the
        // request or parsing fails.
        Result<ArrayList<Tag>> result = new Result<>(new ArrayList<>());
        BackendRequest.Response response = new BackendRequest().setUrl("/tags")
                .filter(filter)
                .execute();
        if (response.isNotFailed()) {
            try {
                result.withData(Tag.listFromJson(JsonWrapper.getDataArray(response.asJson())));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("TagRepository", "load()", e);
                }
                // A data array that cannot be parsed is reported with error code -8.
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
