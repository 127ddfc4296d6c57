/*
 * Fetches a user's activity history from the backend and wraps it in a Result. The Result holds
 * the parsed items on success, the response's error on failure, or an error code when parsing or
 * the request throws. buildRequest assembles the query, ordered by date descending.
 */
package activities;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONException;

public class ActivityRepository {

	/**
	 * When resumed is true the request is capped at 5 entries, otherwise at 1,000,000. A
	 * JSONException sets code -8 and any other exception sets -2, so callers get a Result instead
	 * of an exception.
	 */
	public Result<ArrayList<ActivityItem>> load(String url, String userGuid, boolean resumed) {
		if (AppLog.isLoggingEnabled()) AppLog.debug("ActivityRepository", String.format("load(%s, %s, %b)", url, userGuid, resumed));
		Result<ArrayList<ActivityItem>> result = new Result<>();
		try {
			BackendRequest.Response response = buildRequest(url, userGuid, resumed);
			if (response.isNotFailed()) {
				result.withData(ActivityItem.parseList(JsonWrapper.getDataArray(response.asJson())));
			} else {
				result.withError(response.getError());
			}
		} catch (JSONException e) {
			if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("ActivityRepository", "load()", e);
			result.withErrorCode(-8);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("ActivityRepository", "load()", e);
			result.withErrorCode(-2);
		}
		return result;
	}

	protected BackendRequest.Response buildRequest(String url, String userGuid, boolean resumed) {
		return new BackendRequest()
				.setUrlParts(url, "{{id}}", "/history")
				.setIdText(userGuid)
				.limit(resumed ? 5 : 1_000_000)
				.addQueryParam("orderBy", "date")
				.addQueryParam("desc", "true")
				.addQueryParam("filter", "all")
				.addQueryParam("id", userGuid)
				.execute();
	}

}
