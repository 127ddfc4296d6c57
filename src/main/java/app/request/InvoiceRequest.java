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

import u1.a_2;
import u1.i_2;
import u1.k_2;
import u1.n_2;
import u1.s_2;
import u1.t_2;

import v1.d_2;
import v1.h_2;

import app.account.Session;
import app.core.VolleyManager;

/**
 * Invoice details, payment and update calls. Each routes its result by the runtime type of the
 * fragment or activity it receives.
 */
public class InvoiceRequest {

    /**
     * Only an InvoiceDetailsFragment receives the result, together with the type and requestCode
     * it asked with.
     */
    private static void onInvoiceDetailsLoaded(Fragment fragment, String type, int requestCode, JSONObject volleyResponse) {
        t_2.b("Get invoice details", "Success: " + volleyResponse);
        if (fragment != null && fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onDataResponse(type, volleyResponse, requestCode);
        }
    }

    private static void onInvoiceDetailsError(Fragment fragment, int requestCode, s_2 error) {
        t_2.b("Get invoice details", "Error: " + error.getMessage());
        if (fragment != null && fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        }
    }

    /**
     * "pdf" and "reminder" are sent with method code 1, and all other types with 0. A null type
     * throws before the request is built.
     */
    public static void getInvoiceDetails(final String type, String url, final String referer, final Fragment fragment, final Activity activity, final int requestCode) {
        int requestType = (type.equals("pdf") || type.equals("reminder")) ? 1 : 0;
        h_2 request = new h_2(
                requestType,
                url,
                null,
                response -> onInvoiceDetailsLoaded(fragment, type, requestCode, response),
                error -> onInvoiceDetailsError(fragment, requestCode, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A failed decode or parse becomes an error result wrapping the exception.
                    return n_2.a(new k_2(e));
                }
            }

            // The map is rebuilt per call, so the current session's Authorization value is used.
            @Override
            public Map<String, String> n() throws a_2 {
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
     * InvoiceDetailsFragment is checked before InvoiceBaseFragment, so it gets its own handler
     * even if it is also the base type. The activity is used only when fragment matches neither.
     * Both fragment types receive the response through onEmailSent.
     */
    private static void onPaymentPosted(Fragment fragment, Activity activity, JSONObject volleyResponse) {
        t_2.b("Post invoice payment", "Success: " + volleyResponse);
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onEmailSent(volleyResponse);
        } else if (fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onEmailSent(volleyResponse);
        } else if (activity instanceof AddPaymentActivity) {
            ((AddPaymentActivity) activity).onPaymentSaved(volleyResponse);
        }
    }

    /**
     * Error routing follows the same order as success routing. requestCode is used only by
     * InvoiceDetailsFragment.
     */
    private static void onPaymentError(Fragment fragment, int requestCode, Activity activity, s_2 error) {
        t_2.b("Post invoice payment", "Error: " + error.getMessage());
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        } else if (fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onVolleyError(error);
        } else if (activity instanceof AddPaymentActivity) {
            ((AddPaymentActivity) activity).onPaymentFailed(error);
        }
    }

    /**
     * jsonObject is sent as the body with method code 1. requestCode reaches only the error path.
     */
    public static void postInvoicePayment(String url,
                                          String referer,
                                          Fragment fragment,
                                          Activity activity,
                                          JSONObject jsonObject,
                                          int requestCode) {
        h_2 request = new h_2(
                1,
                url,
                jsonObject,
                response -> onPaymentPosted(fragment, activity, response),
                error -> onPaymentError(fragment, requestCode, activity, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return n_2.a(new k_2(e));
                }
            }

            @Override
            public Map<String, String> n() throws a_2 {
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
     * Only InvoiceDetailsFragment gets the result, passed to onAutoDunningResponse. Any other
     * InvoiceBaseFragment, or null, gets nothing.
     */
    private static void onInvoiceUpdated(InvoiceBaseFragment fragment, int requestCode, JSONObject volleyResponse) {
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onAutoDunningResponse(volleyResponse, requestCode);
        }
    }

    private static void onInvoiceUpdateError(InvoiceBaseFragment fragment, int requestCode, s_2 error) {
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error, requestCode);
        }
    }

    /**
     * jsonObject is sent with method code 2. There is no T override here, so the
     * empty-body-to-null handling used elsewhere in this class does not apply.
     */
    public static void updateInvoice(String url,
                                     String referer,
                                     InvoiceBaseFragment fragment,
                                     Activity activity,
                                     final JSONObject jsonObject,
                                     int requestCode) {
        h_2 request = new h_2(
                2,
                url,
                jsonObject,
                response -> onInvoiceUpdated(fragment, requestCode, response),
                error -> onInvoiceUpdateError(fragment, requestCode, error)) {
            @Override
            public Map<String, String> n() throws a_2 {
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
