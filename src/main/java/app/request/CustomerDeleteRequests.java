/*
 * Sends an HTTP DELETE for a customer and reports the outcome to a CustomerDetailFragment.
 * deleteCustomer builds the request with no body, and the parser turns the reply into a JSONObject
 * or null. The two private handlers then pass either the success with the caller's requestId, or
 * the error, to the fragment. A null fragment still sends the delete, and only the callbacks are
 * skipped.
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

import com.renrarex.online.old.fragment.CustomerDetailFragment;

import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;

import app.account.Session;

public class CustomerDeleteRequests {
    private static void onDeleteCustomerError(CustomerDetailFragment targetFragment, VolleyError error) {
        // Concatenation uses the error's toString, so the error type appears in the log even when
        // its message is null.
        VolleyLog.d("Delete customer", "Error: " + error);
        if (targetFragment != null)
            targetFragment.onError(error);
    }

    public static void deleteCustomer(String serverForWebRequest, String referer, int requestId, Activity hostActivity, CustomerDetailFragment targetFragment) {
        JsonObjectRequest deleteCustomerJsonRequest = new JsonObjectRequest(Request.Method.DELETE, serverForWebRequest, null, response -> {
            onDeleteCustomerSuccess(targetFragment, requestId, response);
        }, error -> {
            onDeleteCustomerError(targetFragment, error);
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // A zero-length body becomes a successful null response instead of a
                    // JSONException, so finishOnError must accept null. A body that is not a JSON
                    // object becomes a ParseError and goes to onDeleteCustomerError.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", referer);
                headers.put("X-Invoiz-Client", "android");
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };

        VolleyManager.getInstance(hostActivity).addToRequestQueue(deleteCustomerJsonRequest);
    }

    /**
     * requestId is handed back unchanged, so the fragment can match this reply to the call that
     * produced it.
     */
    private static void onDeleteCustomerSuccess(CustomerDetailFragment targetFragment, int requestId, JSONObject response) {
        if (targetFragment != null)
            targetFragment.finishOnError(response, requestId);
    }
}
