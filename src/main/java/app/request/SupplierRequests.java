/*
 * Two requests made for a SupplierAddEditActivity: one fetches the next supplier number and the
 * other saves a supplier. The activity passed to either method supplies the queue and, if it is a
 * SupplierAddEditActivity, receives the callbacks; any other activity gets none. The number lookup
 * returns its reply with the caller's requestId through getVolleySuccessCallback, while a save
 * reply goes to postVolleySuccessCallback with no id. Both authenticate with the session's
 * Authorization header.
 */
package app.request;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renrarex.online.old.SupplierAddEditActivity;

import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;

import app.account.Session;

public class SupplierRequests {
    /**
     * A plain GET with no body and no parser override, so JsonObjectRequest's stock parsing
     * applies: an empty or non-object body becomes a ParseError and arrives at onRequestError
     * rather than at the success callback.
     */
    public static void fetchNextSupplierNumber(String url, String referer, final Activity hostActivity, final int requestId) {
        JsonObjectRequest getNextCustomerNumberVolleyRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // requestId is passed back unchanged, so the activity can tell this reply from
                // others it handles in getVolleySuccessCallback.
                if (hostActivity instanceof SupplierAddEditActivity)
                    ((SupplierAddEditActivity) hostActivity).getVolleySuccessCallback(response, requestId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message is logged, and it can be null for some error types, so the log
                // may read Error: null.
                VolleyLog.d("Get customers next number", "Error: " + error.getMessage());
                if (hostActivity instanceof SupplierAddEditActivity)
                    ((SupplierAddEditActivity) hostActivity).onRequestError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Origin", "https://portal.example");
                headers.put("Referer", referer);
                headers.put("X-Invoiz-Client", "android");
                // Read when Volley asks for headers, so the Authorization value reflects the
                // session at send time.
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        VolleyManager.getInstance(hostActivity).addToRequestQueue(getNextCustomerNumberVolleyRequest);
    }

    /**
     * Sends jsonObject with the caller's HTTP method. Errors from this method and from
     * fetchNextSupplierNumber both land in onRequestError without a requestId. The activity
     * therefore cannot tell a failed lookup from a failed save by that callback alone.
     */
    public static void saveSupplier(String url, String referer, int method, JSONObject jsonObject, final Activity hostActivity) {
        // The caller's method is used as is, and jsonObject, if not null, is sent as the JSON
        // body.
        JsonObjectRequest jsonObjectXRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("CustomerAddEdit", "Success: " + response);
                if (hostActivity instanceof SupplierAddEditActivity)
                    ((SupplierAddEditActivity) hostActivity).postVolleySuccessCallback(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("CustomerAddEdit", "Error: " + error.getMessage());
                if (hostActivity instanceof SupplierAddEditActivity)
                    ((SupplierAddEditActivity) hostActivity).onRequestError(error);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty reply reaches postVolleySuccessCallback as null instead of failing
                    // to parse. A non-JSON body becomes an error.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", referer);
                headers.put("X-Invoiz-Client", "android");
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                // The headers match fetchNextSupplierNumber, so both calls carry the same Origin,
                // client marker and session Authorization value.
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = super.getParams();

                return params;
            }
        };

        VolleyManager.getInstance(hostActivity).addToRequestQueue(jsonObjectXRequest);
    }
}
