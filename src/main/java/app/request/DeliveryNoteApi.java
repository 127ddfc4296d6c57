package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.fragment.DeliveryNoteDetailsFragment;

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
 * Static helpers that queue delivery-note requests and return results to a
 * DeliveryNoteDetailsFragment.
 */
public class DeliveryNoteApi {

    /**
     * Type "pdf" is sent with method code 1 and every other type with 0. The type is also passed
     * back unchanged to onDataLoaded so the fragment can tell the responses apart. A null type
     * throws before anything is queued.
     */
    public static void getDeliveryNoteDetails(final String type, String url, final String referer, final Fragment fragment, final Activity activity) {
        int requestType = type.equals("pdf") ? 1 : 0;
        h_2 request = new h_2(requestType, url, null, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject volleyResponse) {
                t_2.b("Get delivery note details", "Success: " + volleyResponse);
                // With a null fragment the request still runs, and the response is only logged.
                if (fragment != null) {
                    ((DeliveryNoteDetailsFragment) fragment).onDataLoaded(type, volleyResponse);
                }
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Get order details", "Error: " + error.getMessage());
                if (fragment != null) {
                    ((DeliveryNoteDetailsFragment) fragment).onRequestError(error);
                }
            }
        }) {
            // The map is rebuilt on every call, so the Authorization header uses whatever the
            // session holds when the headers are read.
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
     * fragment must be a non-null DeliveryNoteDetailsFragment, because both listeners cast it
     * without checking. isClose and requestCode are not sent; they only travel back to
     * onConvertResponse.
     */
    public static void changeOfferStatus(String url, String referer, JSONObject jsonBody, final Fragment fragment, Activity activity, final boolean isClose, final int requestCode) {
        h_2 request = new h_2(1, url, jsonBody, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject volleyResponse) {
                t_2.b("Change offer status", "Success: " + volleyResponse);
                ((DeliveryNoteDetailsFragment) fragment).onConvertResponse(volleyResponse, isClose, requestCode);
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Change offer status", "Error: " + error.getMessage());
                ((DeliveryNoteDetailsFragment) fragment).onRequestError(error);
            }
        }) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    // The second argument is a charset name, which is why
                    // UnsupportedEncodingException can occur here.
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // A decoding or parsing failure becomes a failed result wrapping the exception
                    // instead of being thrown.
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
}
