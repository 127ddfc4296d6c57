/*
 * Looks up a city by name on the backend and hands the JSON result to the calling screen. findCity
 * builds a GET request whose URL joins the resolved base URL, the find/city/ path and the city. It
 * attaches the session headers and queues the request through VolleyManager. The reply or error
 * arrives later and reaches the activity only when it is an AddSupplierAddressActivity.
 */
package app.request;

import android.app.Activity;

import com.renrarex.online.core.App;
import com.renrarex.online.old.AddSupplierAddressActivity;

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
import app.network.BackendRequest;

public class CityRequest {

    public static void findCity(String city, final Activity activity) {
        // Method 0 is Volley's GET, and the null third argument means no request body is sent.
        JsonObjectRequest request = new JsonObjectRequest(0, BackendRequest.joinUrl(App.getResolvedUrl(), "find/city/", city), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject volleyResponse) {
                // Any other activity type drops the result here, so only the supplier-address
                // screen gets a callback; errors are filtered the same way below.
                if (activity instanceof AddSupplierAddressActivity) {
                    ((AddSupplierAddressActivity) activity).setPlaceFromJson(volleyResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customers next number", "Error: " + error.getMessage());
                if (activity instanceof AddSupplierAddressActivity) {
                    ((AddSupplierAddressActivity) activity).showResponseError(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("X-Invoiz-Client", "android");
                // Volley calls getHeaders when it sends the request, so the session's
                // authorization header is read at send time, not when findCity is called.
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };
        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
