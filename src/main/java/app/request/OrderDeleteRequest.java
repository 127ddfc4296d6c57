package app.request;

import android.app.Activity;

import com.renrarex.online.old.fragment.OrderDetailsFragment;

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
 * Queues an order delete and reports to OrderDetailsFragment.
 */
public class OrderDeleteRequest {
    /**
     * requestCode and objectId are passed back unchanged so the fragment can match the response to
     * the action and the order. A null fragment drops the result.
     */
    private static void onDeleteOrderSuccess(OrderDetailsFragment fragment, int requestCode, long objectId, JSONObject volleyResponse) {
        if (fragment != null) {
            fragment.openTargetAfterAction(volleyResponse, requestCode, objectId);
        }
    }

    /**
     * The error is logged even when there is no fragment to receive it.
     */
    private static void onDeleteOrderError(OrderDetailsFragment fragment, s_2 error) {
        t_2.b("Delete order", "Error: " + error.getMessage());
        if (fragment != null) {
            fragment.onRequestError(error);
        }
    }

    /**
     * Method code 3 with no body. The delete is queued whether or not a fragment is given.
     */
    public static void deleteOrder(String url, String referer, Activity activity, final int requestCode, final long objectId, final OrderDetailsFragment fragment) {
        h_2 request = new h_2(
                3,
                url,
                null,
                response -> onDeleteOrderSuccess(fragment, requestCode, objectId, response),
                error -> onDeleteOrderError(fragment, error)) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Bad JSON or an unknown charset comes back as an error result rather than an
                    // exception.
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
