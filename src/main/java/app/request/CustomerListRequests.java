/*
 * Sends a GET for customer data through the shared Volley queue without any headers and hands the
 * reply to the map screen. A successful JSON reply goes to parseGeocodeResponse together with the
 * caller's customer object. A failure goes to onRequestError. Volley delivers both callbacks
 * later, on the main thread.
 */
package app.request;

import com.renrarex.online.old.MapsActivity;

import app.map.MapCustomer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

import app.core.VolleyManager;

public class CustomerListRequests {

    /**
     * The customer argument is not part of the request; it is only handed back with the response
     * to parseGeocodeResponse.
     */
    public static void  loadCustomerList(String url, final MapsActivity context, final MapCustomer customer) {

        JsonObjectRequest jsRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VolleyLog.d("Get customer list", "Success: " + response);
                        context.parseGeocodeResponse(response, customer);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                VolleyLog.d("Get customer list", "Error: " + ex);
                context.onRequestError(ex);
            }
        }) {


            // Returns an empty header map, so no Authorization or client headers are attached,
            // unlike the other request helpers in this package.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return new HashMap<>();
            }
        };
        VolleyManager.getInstance(context).addToRequestQueue(jsRequest);


    }
}
