/*
 * Issues invoice requests: loading details or documents, posting payments and updating an invoice.
 * Each answer is routed to whichever screen type the caller passed in. Each public method builds a
 * JsonObjectRequest whose lambdas forward to a private helper, and that helper picks the receiver
 * with instanceof checks, so a receiver of an unexpected type gets no callback. Where present, the
 * caller's requestCode travels with the request so the receiver can tell replies apart. All
 * requests carry the same session headers and are queued through VolleyManager, and each method
 * returns before any reply arrives.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.AddPaymentActivity;
import com.renrarex.online.old.fragment.InvoiceBaseFragment;
import com.renrarex.online.old.fragment.InvoiceDetailsFragment;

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

public class InvoiceRequest {

    /**
     * Only an InvoiceDetailsFragment receives the reply, along with the original type and
     * requestCode. For any other fragment, or null, the reply is logged and dropped.
     */
    private static void onInvoiceDetailsLoaded(Fragment fragment, String type, int requestCode, JSONObject volleyResponse) {
        VolleyLog.d("Get invoice details", "Success: " + volleyResponse);
        if (fragment != null && fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onDataResponse(type, volleyResponse, requestCode);
        }
    }

    /**
     * The error path follows the same routing as onInvoiceDetailsLoaded, so a failure reaches the
     * same receiver a success would have reached.
     */
    private static void onInvoiceDetailsError(Fragment fragment, int requestCode, VolleyError error) {
        VolleyLog.d("Get invoice details", "Error: " + error.getMessage());
        if (fragment != null && fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        }
    }

    public static void getInvoiceDetails(final String type, String url, final String referer, final Fragment fragment, final Activity activity, final int requestCode) {
        // type must be non-null. "pdf" and "reminder" both use POST (1), and any other type, such
        // as "details", uses GET (0).
        int requestType = (type.equals("pdf") || type.equals("reminder")) ? 1 : 0;
        JsonObjectRequest request = new JsonObjectRequest(
                requestType,
                url,
                null,
                response -> onInvoiceDetailsLoaded(fragment, type, requestCode, response),
                error -> onInvoiceDetailsError(fragment, requestCode, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Because an empty body becomes null, a request that the server answers with
                    // no content still reaches onDataResponse as success, with a null object.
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

    /**
     * InvoiceDetailsFragment is tested first, so a fragment that is also an InvoiceBaseFragment
     * gets the details-fragment callback. The activity is consulted only when the fragment matches
     * neither type, which includes a null fragment.
     */
    private static void onPaymentPosted(Fragment fragment, Activity activity, JSONObject volleyResponse) {
        VolleyLog.d("Post invoice payment", "Success: " + volleyResponse);
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onEmailSent(volleyResponse);
        } else if (fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onEmailSent(volleyResponse);
        } else if (activity instanceof AddPaymentActivity) {
            ((AddPaymentActivity) activity).onPaymentSuccess(volleyResponse);
        }
    }

    /**
     * Error routing mirrors onPaymentPosted in the same order, except that the details fragment
     * also receives the requestCode.
     */
    private static void onPaymentError(Fragment fragment, int requestCode, Activity activity, VolleyError error) {
        VolleyLog.d("Post invoice payment", "Error: " + error.getMessage());
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        } else if (fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onVolleyError(error);
        } else if (activity instanceof AddPaymentActivity) {
            ((AddPaymentActivity) activity).handleError(error);
        }
    }

    public static void postInvoicePayment(String url,
                                          String referer,
                                          Fragment fragment,
                                          Activity activity,
                                          JSONObject jsonObject,
                                          int requestCode) {
        // This is always a POST (1) with jsonObject as the body.
        JsonObjectRequest request = new JsonObjectRequest(
                1,
                url,
                jsonObject,
                response -> onPaymentPosted(fragment, activity, response),
                error -> onPaymentError(fragment, requestCode, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty reply becomes null, so onPaymentPosted and its receivers may get a
                    // null object on success.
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

    /**
     * Only an InvoiceDetailsFragment hears about the update. Other InvoiceBaseFragment instances,
     * and null, get neither the success nor the error callback.
     */
    private static void onInvoiceUpdated(InvoiceBaseFragment fragment, int requestCode, JSONObject volleyResponse) {
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onAutoDunningResponse(volleyResponse, requestCode);
        }
    }

    private static void onInvoiceUpdateError(InvoiceBaseFragment fragment, int requestCode, VolleyError error) {
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        }
    }

    public static void updateInvoice(String url,
                                     String referer,
                                     InvoiceBaseFragment fragment,
                                     Activity activity,
                                     final JSONObject jsonObject,
                                     int requestCode) {
        // Method 2 is Volley's PUT. There is no parseNetworkResponse override here, so the default
        // JsonObjectRequest parser applies: an empty reply body reaches onInvoiceUpdateError as a
        // parse error instead of arriving as success.
        JsonObjectRequest request = new JsonObjectRequest(
                2,
                url,
                jsonObject,
                response -> onInvoiceUpdated(fragment, requestCode, response),
                error -> onInvoiceUpdateError(fragment, requestCode, error)) {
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
