/*
 * Deletes a delivery note by sending a DELETE with session headers to the given URL, then reports
 * back to a DeliveryNoteDetailsFragment. On success the fragment gets the reply together with the
 * caller's requestCode and objectId, so it can finish with the right result. On failure it gets
 * the Volley error. A null fragment drops both outcomes, though failures are still logged.
 */
package app.request;

import android.app.Activity;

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

public class DeliveryNoteDeleteRequest {

    public static void deleteDeliveryNote(String url, String referer, Activity activity, final int requestCode, final long objectId, final DeliveryNoteDetailsFragment fragment) {
        // Method 3 is Volley's DELETE. No body is sent; the note is identified only by url.
        JsonObjectRequest request = new JsonObjectRequest(3, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject volleyResponse) {
                if (fragment != null) {
                    // volleyResponse may be null here, because parseNetworkResponse below turns an
                    // empty body into null.
                    fragment.finishWithResult(volleyResponse, requestCode, objectId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Delete order", "Error: " + error.getMessage());
                if (fragment != null) {
                    fragment.onRequestError(error);
                }
            }
        }) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty body becomes a null response instead of a parse error, so a
                    // successful delete with no content still calls finishWithResult. Non-empty
                    // invalid JSON still fails as a ParseError.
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
                // that moment.
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
