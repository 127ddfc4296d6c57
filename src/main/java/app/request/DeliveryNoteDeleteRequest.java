package app.request;

import android.app.Activity;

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
 * Queues the delete for a delivery note and reports the outcome to the details fragment.
 */
public class DeliveryNoteDeleteRequest {

    /**
     * Method code 3 with no body. requestCode and objectId are not sent; they are handed back to
     * finishWithResult so the fragment knows which note the response belongs to.
     */
    public static void deleteDeliveryNote(String url, String referer, Activity activity, final int requestCode, final long objectId, final DeliveryNoteDetailsFragment fragment) {
        h_2 request = new h_2(3, url, null, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject volleyResponse) {
                // With a null fragment the delete still happens, but its result is dropped.
                if (fragment != null) {
                    fragment.finishWithResult(volleyResponse, requestCode, objectId);
                }
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Delete order", "Error: " + error.getMessage());
                if (fragment != null) {
                    fragment.onRequestError(error);
                }
            }
        }) {
            // An empty body is delivered as a null JSONObject.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String jsonString = new String(response.b, d_2.b(response.c));
                    JSONObject jsonObj = jsonString.length() > 0 ? new JSONObject(jsonString) : null;
                    return n_2.c(jsonObj, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Bad JSON or an unknown charset becomes a failed result rather than an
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
