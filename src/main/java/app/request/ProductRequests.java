/*
 * Runs authenticated product requests and reports the results to a product details fragment. A
 * DELETE request forwards its reply together with the caller's position. Two GET requests fetch
 * details, each with its own pair of private helpers that log and then check the fragment before
 * calling it. All three send the same four headers, read from the session when the request is
 * sent, and use the given Activity only to reach the shared Volley queue.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.ProductDetailsFragment;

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

public class ProductRequests {



    /**
     * pos is not sent to the server; it comes back with the reply as the position argument of the
     * fragment callback.
     */
    public static void deleteProduct(String url, final String client, final int pos, Activity context,
                                     final ProductDetailsFragment fragment) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.DELETE, url, null,
                response -> deliverProductDetails(fragment, pos, response),
                error -> onDeleteProductError(fragment, error)) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes with the declared charset or UTF-8; a DELETE answered with an empty
                    // body gives a null JSONObject, so the success path receives null rather than
                    // a parse error.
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
                    // An unsupported charset or malformed JSON becomes a ParseError delivered to
                    // onDeleteProductError.
                    return Response.error( new ParseError(e));
                }
            }

            // Same header set as the other requests; Referer carries the client value.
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
     * Both delete helpers accept a null fragment and then only log; the error helper passes false
     * as the second argument of onRequestError.
     */
    private static void onDeleteProductError(ProductDetailsFragment fragment, VolleyError error) {
        VolleyLog.d("Delete product", "Error: " + error.getMessage());
        if(fragment!=null) fragment.onRequestError(error, false);
    }

    private static void deliverProductDetails(ProductDetailsFragment fragment, int position, JSONObject response) {
        if(fragment!=null) fragment.onDeleteFailed(response, position);
    }

    /**
     * These helpers take a plain Fragment and use instanceof, so a null fragment or another
     * fragment type gets nothing beyond the log line.
     */
    private static void onCustomerDetailsError(Fragment fragment, VolleyError error) {
        VolleyLog.d("Get customer details", "Error: " + error);
        if(fragment instanceof ProductDetailsFragment) ((ProductDetailsFragment)fragment).onRequestError(error, false);
    }

    private static void onCustomerDetailsSuccess(Fragment fragment, int position, JSONObject response) {
        VolleyLog.d("Get customer details", "Success: " + response);
        if(fragment instanceof ProductDetailsFragment) ((ProductDetailsFragment)fragment).onDataLoaded(response, position);
    }

    /**
     * GET whose reply goes to onDataLoaded along with the caller's position; the position itself
     * is not sent to the server.
     */
    public static void getCustomerDetails(String url, final String client, Fragment fragment, Activity context, final int position) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onCustomerDetailsSuccess(fragment, position, response),
                error -> onCustomerDetailsError(fragment, error)) {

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

    private static void onProductDetailsError(Fragment fragment, VolleyError error) {
        VolleyLog.d("Get product details", "Error: " + error.getMessage());
        if(fragment instanceof ProductDetailsFragment) ((ProductDetailsFragment)fragment).onRequestError(error, false);
    }

    private static void onProductDetailsSuccess(Fragment fragment, JSONObject response) {
        VolleyLog.d("Get product details", "Success: " + response);
        if(fragment instanceof ProductDetailsFragment) ((ProductDetailsFragment)fragment).onProductLoaded(response);
    }

    /**
     * Works like getCustomerDetails but without a position: a successful reply reaches
     * onProductLoaded, a failure reaches onRequestError with false.
     */
    public static void getProductDetails(String url, final String client, Fragment fragment, Activity context) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onProductDetailsSuccess(fragment, response),
                error -> onProductDetailsError(fragment, error)) {

            // Headers are created anew each time Volley sends the request, so the Authorization
            // value follows the session at that point.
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

}
