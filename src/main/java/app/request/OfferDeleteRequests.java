/*
 * Sends an HTTP DELETE for an offer and tells an OfferDetailsFragment the result. On success the
 * fragment gets the parsed reply, the requestId and oldCustomerId, which this class only carries
 * through. On failure it gets the VolleyError. The request is sent even when the fragment is null,
 * and only the callbacks are skipped.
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

import com.renrarex.online.old.fragment.OfferDetailsFragment;

import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;

import app.account.Session;

public class OfferDeleteRequests {
    private static void onDeleteOfferError(OfferDetailsFragment targetFragment, VolleyError error) {
        // getMessage can be null for some VolleyError types, in which case this logs Error: null.
        VolleyLog.d("Delete offer", "Error: " + error.getMessage());
        if (targetFragment != null)
            targetFragment.onLoadError(error);
    }

    /**
     * The request has no body, so url alone identifies what is deleted. Referer is used only as a
     * header, and hostActivity only supplies the queue.
     */
    public static void deleteOffer(String url, String Referer, final Activity hostActivity, final int requestId, final long oldCustomerId, OfferDetailsFragment targetFragment) {
        JsonObjectRequest deleteOfferJsonRequest = new JsonObjectRequest(Request.Method.DELETE, url, null, response -> {
            onDeleteOfferSuccess(targetFragment, requestId, oldCustomerId, response);
        }, error -> {
            onDeleteOfferError(targetFragment, error);
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty reply becomes a null success, so openParentAfterAction must handle
                    // null. A non-object body becomes a ParseError and reaches onDeleteOfferError.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", Referer);
                headers.put("X-Invoiz-Client", "android");
                // The session's Authorization value is read when Volley asks for headers, not when
                // deleteOffer runs.
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };

        VolleyManager.getInstance(hostActivity).addToRequestQueue(deleteOfferJsonRequest);
    }

    private static void onDeleteOfferSuccess(OfferDetailsFragment targetFragment, int reqId, long oldCustomerId, JSONObject response) {
        if (targetFragment != null)
            targetFragment.openParentAfterAction(response, reqId, oldCustomerId);
    }
}
