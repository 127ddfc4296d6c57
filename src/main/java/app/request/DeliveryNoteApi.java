/*
 * Sends delivery-note requests with session headers and reports the outcome to a
 * DeliveryNoteDetailsFragment. getDeliveryNoteDetails loads a note's data or PDF and returns the
 * requested type with the reply. changeOfferStatus posts a JSON body and hands back the caller's
 * isClose flag and requestCode, so the fragment can tell which action finished. Both methods
 * attach the same Origin, Referer, client and Authorization headers and queue the request through
 * VolleyManager. They return before any callback runs.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.DeliveryNoteDetailsFragment;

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
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;

public class DeliveryNoteApi {

    public static void getDeliveryNoteDetails(final String type, String url, final String referer, final Fragment fragment, final Activity activity) {
        // type must be non-null. "pdf" selects Volley's POST (1), and any other value, such as
        // "details", selects GET (0).
        int requestType = type.equals("pdf") ? 1 : 0;
        JsonObjectRequest request = new JsonObjectRequest(requestType, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject volleyResponse) {
                VolleyLog.d("Get delivery note details", "Success: " + volleyResponse);
                // A non-null fragment is cast to DeliveryNoteDetailsFragment, so callers pass that
                // type or null. With null, both success and error replies are dropped after
                // logging.
                if (fragment != null) {
                    ((DeliveryNoteDetailsFragment) fragment).onDataLoaded(type, volleyResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get order details", "Error: " + error.getMessage());
                if (fragment != null) {
                    ((DeliveryNoteDetailsFragment) fragment).onRequestError(error);
                }
            }
        }) {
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
        // The activity only supplies the context for VolleyManager; results go to the fragment,
        // not the activity.
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }

    public static void changeOfferStatus(String url, String referer, JSONObject jsonBody, final Fragment fragment, Activity activity, final boolean isClose, final int requestCode) {
        // This is always a POST (1) carrying jsonBody. The fragment is cast with no null check, so
        // callers must pass a non-null DeliveryNoteDetailsFragment.
        JsonObjectRequest request = new JsonObjectRequest(1, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject volleyResponse) {
                VolleyLog.d("Change offer status", "Success: " + volleyResponse);
                ((DeliveryNoteDetailsFragment) fragment).onConvertResponse(volleyResponse, isClose, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Change offer status", "Error: " + error.getMessage());
                ((DeliveryNoteDetailsFragment) fragment).onRequestError(error);
            }
        }) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the response's Content-Type header and falls back to
                    // UTF-8 when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // A zero-length body yields null instead of a JSONException, so a status
                    // change answered with no content still reaches onConvertResponse as success.
                    // A non-empty body that is not valid JSON goes to onRequestError as a
                    // ParseError.
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    // Parsing the cache headers from the response keeps Volley's normal caching
                    // rules for this request.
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
}
