package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renrarex.online.old.fragment.InvoiceDetailsFragment;

import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;

import app.account.Session;

/**
 * Loads invoice details. Only InvoiceDetailsFragment gets the success and error callbacks, and
 * hostActivity only supplies the queue.
 */
public class InvoiceDetailsRequests {
    /**
     * jsonObject is the request body and may be null. requestId is handed back unchanged to
     * onCustomerResponse.
     */
    public static void fetchInvoiceDetails(String url, String referer, int method, JSONObject jsonObject, final Fragment targetFragment, final Activity hostActivity, final int requestId) {
        JsonObjectRequest customerDetailsJsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (targetFragment instanceof InvoiceDetailsFragment) {
                    ((InvoiceDetailsFragment) targetFragment).onCustomerResponse(response, requestId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (targetFragment instanceof InvoiceDetailsFragment) {
                    ((InvoiceDetailsFragment) targetFragment).onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // A zero-length body becomes a successful null response, so
                    // onCustomerResponse must accept null. An unsupported charset or a body
                    // that is not a JSON object becomes an error.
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
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        VolleyManager.getInstance(hostActivity).addToRequestQueue(customerDetailsJsonRequest);
    }
}
