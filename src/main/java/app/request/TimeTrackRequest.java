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

import u1.a_2;
import u1.i_2;
import u1.k_2;
import u1.n_2;
import u1.s_2;

import v1.d_2;
import v1.h_2;

import app.account.Session;
import app.core.VolleyManager;

public class TimeTrackRequest {
    /**
     * A TimeTrackDetailFragment takes precedence, and the activity is used only when fragment is
     * null. A non-null fragment of another type, or a null fragment with any other activity, drops
     * the response.
     */
    private static void onTimeTrackDetailLoaded(Fragment fragment, int requestCode, Activity activity, JSONObject volleyResponse) {
        if (fragment instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) fragment).onRequestSuccess(volleyResponse, requestCode);
        } else if (fragment == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onCustomerVolleyResponse(volleyResponse, requestCode);
        }
    }

    private static void onTimeTrackDetailError(Fragment fragment, Activity activity, s_2 error) {
        if (fragment instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) fragment).onRequestFailed(error);
        } else if (fragment == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onRequestError2(error);
        }
    }

    /**
     * The caller picks requestType, so one call serves several HTTP methods. requestCode is not
     * sent; it is passed to whichever receiver handles the result.
     */
    public static void saveTimeTrack(String url, int requestType, String referer, Fragment fragment, Activity activity, boolean isNewTimeTrackReq, int requestCode, JSONObject jsonBody) {
        h_2 request = new h_2(
                requestType,
                url,
                jsonBody,
                response -> onTimeTrackDetailLoaded(fragment, requestCode, activity, response),
                error -> onTimeTrackDetailError(fragment, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A failed decode or parse becomes an error result wrapping the exception.
                    return n_2.a(new k_2(e));
                }
            }

            // The map is rebuilt per call with the current session's Authorization value.
            @Override
            public Map<String, String> n() throws a_2 {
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
     * A non-null adapter always wins, even if activity is a TimeTrackAddEditActivity. The activity
     * is consulted only when there is no adapter.
     */
    private static void onTimeTrackSaved(TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter, Activity activity, int requestCode, long objectId, JSONObject volleyResponse) {
        if (trackedTimeAdapter == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onTrackedTimeSaved(volleyResponse, requestCode, objectId);
        } else if (trackedTimeAdapter != null) {
            trackedTimeAdapter.onDeleteSuccess(volleyResponse, requestCode, objectId);
        }
    }

    /**
     * Errors follow the same routing as success, so a result and its error always reach the same
     * receiver.
     */
    private static void onTimeTrackSaveError(TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter,
                                             Activity activity,
                                             s_2 error) {
        if (trackedTimeAdapter == null && activity instanceof TimeTrackAddEditActivity) {
            ((TimeTrackAddEditActivity) activity).onRequestError2(error);
        } else if (trackedTimeAdapter != null) {
            trackedTimeAdapter.onDeleteFailed(error);
        }
    }

    /**
     * Method code 3 with no body. objectId and requestCode are only returned to the receiver.
     * activity is needed even when an adapter is given, because it is also passed to
     * VolleyManager.getInstance.
     */
    public static void deleteTimeTrack(String url,
                                       final String referer,
                                       final TimeTrackDetailFragment.TrackedTimeAdapter trackedTimeAdapter,
                                       final Activity activity,
                                       final int requestCode,
                                       final long objectId) {
        h_2 request = new h_2(
                3,
                url,
                null,
                response -> onTimeTrackSaved(trackedTimeAdapter, activity, requestCode, objectId, response),
                error -> onTimeTrackSaveError(trackedTimeAdapter, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return n_2.a(new k_2(e));
                }
            }

            @Override
            public Map<String, String> n() throws a_2 {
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
}
