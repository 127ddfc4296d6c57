/*
 * Runs authenticated offer requests for an offer details fragment: fetching the offer in a given
 * format, and changing its status with a PUT. Each request's lambdas forward to a private success
 * or error helper that logs and then calls the fragment, cast to OfferDetailsFragment. The
 * Activity is used only to reach the shared Volley queue; the fragment receives all results.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.OfferDetailsFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;

public class OfferRequests {

    /**
     * The format selects the verb: "pdf" uses POST with no body, any other value uses GET. The
     * same format is passed back to onDataLoaded. format must not be null, since equals is called
     * on it.
     */
    public static void getOfferDocument(String format, String url, final String client, final Fragment fragment, Activity context) {


        int method = Request.Method.GET;
        if (format.equals("pdf")) method = Request.Method.POST;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, null,
                response -> onOfferDetailsSuccess(fragment, format, response),
                error -> onOfferDetailsError(fragment, error)) {

            // Builds the same four headers as the other helpers when the request is sent, so a
            // session change before sending affects the Authorization value.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", client);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }


    private static void onOfferDetailsError(Fragment fragment, VolleyError error) {

        VolleyLog.d("Get offer details", "Error: " + error.getMessage());

        // A null fragment is tolerated here and the error is only logged; a non-null fragment is
        // cast without a type check.
        if(fragment!=null) ((OfferDetailsFragment)fragment).onLoadError(error);
    }

    private static void onOfferDetailsSuccess(Fragment fragment, String format, JSONObject response) {

        VolleyLog.d("Get offer details", "Success: " + response);

        if(fragment!=null) ((OfferDetailsFragment)fragment).onDataLoaded(format, response);
    }

    /**
     * send and offerId are not part of the request; they travel to onStateChanged with the
     * response, while params is the JSON body of the PUT.
     */
    public static void changeOfferStatus(String url, final String client, final JSONObject params, final Fragment fragment,
                                         Activity context, final boolean send, final int offerId) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.PUT, url, params,
                response -> onChangeStatusSuccess(fragment, send, offerId, response),
                error -> onChangeStatusError(fragment, error)) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes with the declared charset or UTF-8 and turns an empty body into a
                    // null JSONObject, so a status change answered with no content still counts as
                    // success and onStateChanged receives null.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

                    // An empty body yields a null result instead of a parse error
                    String result = null;
                    if (jsonString.length() > 0) result = 	jsonString;

                    JSONObject jsonObject = null;
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                    }

                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders( response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // An unsupported charset and malformed JSON both end as a ParseError routed to
                    // onChangeStatusError.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", client);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }

    /**
     * Unlike onOfferDetailsError, this helper expects a non-null fragment; status-change errors go
     * to the same onLoadError method as detail loads.
     */
    private static void onChangeStatusError(Fragment fragment, VolleyError error) {

        VolleyLog.d("Change offer status", "Error: " + error.getMessage());
        ((OfferDetailsFragment)fragment).onLoadError(error);

    }

    private static void onChangeStatusSuccess(Fragment fragment, boolean send, int offerId, JSONObject response) {

        VolleyLog.d("Change offer status", "Success: " + response);

        ((OfferDetailsFragment)fragment).onStateChanged(response, send, offerId);

    }


}
