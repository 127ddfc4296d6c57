/*
 * Saves and deletes tracked-time entries and routes each reply to the screen or list that started
 * the request. saveTimeTrack sends jsonBody with a caller-chosen HTTP method and answers either a
 * TimeTrackDetailFragment or, when no fragment is given, a TimeTrackAddEditActivity.
 * deleteTimeTrack sends a DELETE and answers the TrackedTimeAdapter when one is passed, otherwise
 * the add/edit activity, returning requestCode and objectId with the reply. Both requests carry
 * the session headers, accept an empty reply body as null, and are queued through VolleyManager.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.TimeTrackAddEditActivity;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;

public class TimeTrackRequest {
    /**
     * A TimeTrackDetailFragment takes precedence. The activity is used only when fragment is null,
     * so a non-null fragment of any other type receives nothing.
     */
    private static void onTimeTrackDetailLoaded(Fragment fragment, int requestCode, Activity activity, JSONObject volleyResponse) {
        if (fragment instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) fragment).onRequestSuccess(volleyResponse, requestCode);
        } else if (fragment == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onCustomerVolleyResponse(volleyResponse, requestCode);
        }
    }

    /**
     * The error path checks receivers in the same order as success, so failures reach the same
     * receiver a success would have reached.
     */
    private static void onTimeTrackDetailError(Fragment fragment, Activity activity, VolleyError error) {
        if (fragment instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) fragment).onRequestFailed(error);
        } else if (fragment == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onRequestError(error);
        }
    }

    public static void saveTimeTrack(String url, int requestType, String referer, Fragment fragment, Activity activity, boolean isNewTimeTrackReq, int requestCode, JSONObject jsonBody) {
        // requestType goes straight to Volley (for example 1 for POST or 2 for PUT), so the caller
        // decides how jsonBody is sent.
        JsonObjectRequest request = new JsonObjectRequest(
                requestType,
                url,
                jsonBody,
                response -> onTimeTrackDetailLoaded(fragment, requestCode, activity, response),
                error -> onTimeTrackDetailError(fragment, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty reply becomes null, so onRequestSuccess or onCustomerVolleyResponse
                    // may receive a null object on success.
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * A non-null adapter always wins. Without one, the reply goes to a TimeTrackAddEditActivity
     * with the requestCode and objectId, and is dropped for any other activity.
     */
    private static void onTimeTrackSaved(TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter, Activity activity, int requestCode, long objectId, JSONObject volleyResponse) {
        if (trackedTimeAdapter == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onTrackedTimeSaved(volleyResponse, requestCode, objectId);
        } else if (trackedTimeAdapter != null) {
            trackedTimeAdapter.onDeleteSuccess(volleyResponse, requestCode, objectId);
        }
    }

    /**
     * The error path mirrors onTimeTrackSaved, so the adapter, when present, receives failures as
     * well.
     */
    private static void onTimeTrackSaveError(TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter,
                                             Activity activity,
                                             VolleyError error) {
        if (trackedTimeAdapter == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onRequestError(error);
        } else if (trackedTimeAdapter != null) {
            trackedTimeAdapter.onDeleteFailed(error);
        }
    }

    public static void deleteTimeTrack(String url,
                                       final String referer,
                                       final TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter,
                                       final Activity activity,
                                       final int requestCode,
                                       final long objectId) {
        // Method 3 is Volley's DELETE. The entry is identified only by url, so no body is sent.
        JsonObjectRequest request = new JsonObjectRequest(
                3,
                url,
                null,
                response -> onTimeTrackSaved(trackedTimeAdapter, activity, requestCode, objectId, response),
                error -> onTimeTrackSaveError(trackedTimeAdapter, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Because empty means null, a delete answered with no content still calls
                    // onDeleteSuccess or onTrackedTimeSaved rather than the failure path.
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                // This header is read when Volley sends the request, so it reflects the session at
                // send time.
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
