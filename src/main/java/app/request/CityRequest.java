package app.request;

import android.app.Activity;

import com.renrarex.online.core.App;
import com.renrarex.online.old.AddSupplierAddressActivity;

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
import app.network.BackendRequest;

/**
 * Looks up a city name and reports to the supplier address screen.
 */
public class CityRequest {

    /**
     * city is joined onto App.getResolvedUrl() after "find/city/". Only an
     * AddSupplierAddressActivity receives the result or error; any other activity still queues the
     * request but gets no callback.
     */
    public static void findCity(String city, final Activity activity) {
        h_2 request = new h_2(0, BackendRequest.joinUrl(App.getResolvedUrl(), "find/city/", city), null, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject volleyResponse) {
                if (activity instanceof AddSupplierAddressActivity) {
                    ((AddSupplierAddressActivity) activity).onCityResponse(volleyResponse);
                }
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Get customers next number", "Error: " + error.getMessage());
                if (activity instanceof AddSupplierAddressActivity) {
                    ((AddSupplierAddressActivity) activity).onRequestError(error);
                }
            }
        }) {
            // Unlike the other requests in this package, no Referer header is sent.
            @Override
            public Map<String, String> n() throws a_2 {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
