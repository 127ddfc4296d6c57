/*
 * Fetches a settings list with the session headers and hands it to the customer add/edit screen.
 * The caller chooses the HTTP method through requestType. Results are delivered only when no
 * fragment is given and the activity is a CustomerAddEditActivity. In every other case the reply
 * is only logged.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.CustomerAddEditActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;

public class PaymentListRequest {

    /**
     * url is final because the success listener reads it later to decide which list arrived.
     */
    public static void getPaymentList(final String url, String referer, int requestType, final Fragment fragment, final Activity activity) {
        // requestType is passed straight to Volley, where 0 is GET and 1 is POST. The body is null
        // either way.
        JsonObjectRequest request = new JsonObjectRequest(requestType, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject volleyResponse) {
                VolleyLog.d("Get payment list", "Success: " + volleyResponse);
                if (fragment == null && activity instanceof CustomerAddEditActivity) {
                    // The list kind is inferred from the URL: payCondition maps to 2 and
                    // ralroNia to 3. Any other URL is logged but not delivered, although
                    // errors are delivered whatever the URL. Because payCondition is checked
                    // first, a URL containing both substrings counts as 2.
                    if (url.contains("setting/payCondition")) {
                        ((CustomerAddEditActivity) activity).onListResponse(volleyResponse, 2);
                    } else if (url.contains("setting/ralroNia")) {
                        ((CustomerAddEditActivity) activity).onListResponse(volleyResponse, 3);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get payment list", "Error: " + error.getMessage());
                // The error path checks the same receiver conditions as the success path, but not
                // the URL.
                if (fragment == null && activity instanceof CustomerAddEditActivity) {
                    ((CustomerAddEditActivity) activity).onRequestError(error);
                }
            }
        }) {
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
        // The same activity serves as the possible receiver and as the context for VolleyManager's
        // queue.
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
