package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.CustomerAddEditActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import u1.a_2;
import u1.n_2;
import u1.s_2;
import u1.t_2;

import v1.h_2;

import app.account.Session;
import app.core.VolleyManager;

public class PaymentListRequest {

    /**
     * The caller chooses requestType. Results reach only a CustomerAddEditActivity, and only when
     * fragment is null.
     */
    public static void getPaymentList(final String url, String referer, int requestType, final Fragment fragment, final Activity activity) {
        h_2 request = new h_2(requestType, url, null, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject volleyResponse) {
                t_2.b("Get payment list", "Success: " + volleyResponse);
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
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Get payment list", "Error: " + error.getMessage());
                if (fragment == null && activity instanceof CustomerAddEditActivity) {
                    ((CustomerAddEditActivity) activity).onRequestError(error);
                }
            }
        }) {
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
