/*
 * Sends a search request to "/search" and wraps the outcome in a Result: parsed SearchResults on
 * success, code -8 when the response JSON cannot be parsed, or the response's own error when the
 * request fails.
 */
package app.search;

import android.content.Context;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;

import org.json.JSONException;

import search2.SearchResults;

public class SearchRepository {
    public Result<SearchResults> search(Context context, String query) {
        Result<SearchResults> result = new Result<>();
        final BackendRequest.Response response = new BackendRequest().setUrl("/search").search(query).execute();
        if (response.isNotFailed()) {
            try {
                result.withData(new SearchResults(context, query, response.asJson()));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("SearchRepository", "search()", e);
                }
                result.withErrorCode(-8);
            }
        } else {
            result.withError(response.getError());
        }
        return result;
    }
}
