/*
 * Deletes an order with a DELETE request carrying the session headers, and tells an
 * OrderDetailsFragment how it went. A success passes the reply, the caller's requestCode and the
 * objectId to openTargetAfterAction. A failure passes the Volley error to onRequestError. With a
 * null fragment both outcomes are dropped, though failures are still logged.
 */
package app.request;

import android.app.Activity;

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

public class OrderDeleteRequest {
    /**
     * volleyResponse can be null, because the parser below turns an empty body into null.
     */
    private static void onDeleteOrderSuccess(OrderDetailsFragment fragment, int requestCode, long objectId, JSONObject volleyResponse) {
        if (fragment != null) {
            fragment.openTargetAfterAction(volleyResponse, requestCode, objectId);
        }
    }

    private static void onDeleteOrderError(OrderDetailsFragment fragment, VolleyError error) {
        VolleyLog.d("Delete order", "Error: " + error.getMessage());
        if (fragment != null) {
            fragment.onRequestError(error);
        }
    }

    public static void deleteOrder(String url, String referer, Activity activity, final int requestCode, final long objectId, final OrderDetailsFragment fragment) {
        // Method 3 is Volley's DELETE. The order is identified only by url, so no body is sent.
        JsonObjectRequest request = new JsonObjectRequest(
                3,
                url,
                null,
                response -> onDeleteOrderSuccess(fragment, requestCode, objectId, response),
                error -> onDeleteOrderError(fragment, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // As a result, a delete answered with no content counts as success rather than
                    // a ParseError, while a non-empty body that is not valid JSON still fails.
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
                // This header is read when Volley sends the request, not when deleteOrder is
                // called.
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
