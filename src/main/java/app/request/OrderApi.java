/*
 * Loads order details and changes an order's offer status, delivering results to an
 * OrderDetailsFragment. Each public method builds a JsonObjectRequest with the shared session
 * headers, and its lambdas forward to a private helper that logs and then casts the fragment
 * before calling it. getOrderDetails passes the requested type back with the data.
 * changeOfferStatus passes back the caller's isClose flag and requestCode. Requests are queued
 * through VolleyManager, and replies arrive after the method has returned.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.OrderDetailsFragment;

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

public class OrderApi {

    /**
     * A non-null fragment must be an OrderDetailsFragment. With null, the reply is logged and
     * dropped.
     */
    private static void onOrderDetailsLoaded(Fragment fragment, String type, JSONObject volleyResponse) {
        VolleyLog.d("Get order details", "Success: " + volleyResponse);
        if (fragment != null) {
            ((OrderDetailsFragment) fragment).onDataLoaded(type, volleyResponse);
        }
    }

    /**
     * The error path uses the same null rule as onOrderDetailsLoaded, so both outcomes reach the
     * same receiver or neither does.
     */
    private static void onOrderDetailsError(Fragment fragment, VolleyError error) {
        VolleyLog.d("Get order details", "Error: " + error.getMessage());
        if (fragment != null) {
            ((OrderDetailsFragment) fragment).onRequestError(error);
        }
    }

    public static void getOrderDetails(String type, String url, String referer, Fragment fragment, Activity activity) {
        // type must be non-null. "pdf" uses POST (1), and anything else uses GET (0).
        int requestType = type.equals("pdf") ? 1 : 0;
        // There is no parse override here, so an empty reply body reaches onOrderDetailsError as a
        // parse error rather than arriving as null data.
        JsonObjectRequest request = new JsonObjectRequest(
                requestType,
                url,
                null,
                response -> onOrderDetailsLoaded(fragment, type, response),
                error -> onOrderDetailsError(fragment, error)) {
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
        // The activity only supplies the context for VolleyManager's queue.
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * There is no null check here, so the fragment must be a non-null OrderDetailsFragment
     * whenever changeOfferStatus is used.
     */
    private static void onOfferStatusChanged(Fragment fragment, boolean isClose, int requestCode, JSONObject volleyResponse) {
        VolleyLog.d("Change offer status", "Success: " + volleyResponse);
        ((OrderDetailsFragment) fragment).onPostSuccess(volleyResponse, isClose, requestCode);
    }

    /**
     * The same non-null OrderDetailsFragment rule applies on the error path.
     */
    private static void onOfferStatusError(Fragment fragment, VolleyError error) {
        VolleyLog.d("Change offer status", "Error: " + error.getMessage());
        ((OrderDetailsFragment) fragment).onRequestError(error);
    }

    public static void changeOfferStatus(String url,
                                         String referer,
                                         JSONObject jsonBody,
                                         Fragment fragment,
                                         Activity activity,
                                         boolean isClose,
                                         int requestCode) {
        // This is always a POST (1) carrying jsonBody.
        JsonObjectRequest request = new JsonObjectRequest(
                1,
                url,
                jsonBody,
                response -> onOfferStatusChanged(fragment, isClose, requestCode, response),
                error -> onOfferStatusError(fragment, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty body becomes null, so onPostSuccess may receive a null object when
                    // the server answers with no content. Malformed JSON still goes to
                    // onOfferStatusError.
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

}
