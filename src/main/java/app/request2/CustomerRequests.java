/*
 * Two entry points send authenticated Volley requests and feed the results to banking fragments.
 * loadCustomerList issues a GET for a list and passes isnewList, isLoaderForList and page back
 * unchanged to OldAccountDetailListFragment.handleTransactionResponse. Like
 * CustomerDetailRequests, it treats an empty body as a null success. loadCustomerDetails takes any
 * method and body, routes success and error to one of three fragment types, and turns off response
 * caching. It keeps the default JSON parsing, so an empty body there reaches the error listener as
 * a parse error.
 */
package app.request2;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldMultipleBookingFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.Session;
import app.core.VolleyManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

public class CustomerRequests {
    /**
     * fragment is called directly in both listeners, so it must not be null. page is not added to
     * the request here; it only travels back to the fragment with the response.
     */
    public static void loadCustomerList(String url, String origin, final OldAccountDetailListFragment fragment , Activity activity, boolean isnewList,boolean isLoaderForList,int page) {

        // Method 0 is GET, and the null argument means no body is sent.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("Get customer list", "Success: " + response);
                // The flags and page are the values captured when this request was made, so
                // overlapping requests each report their own page.
                fragment.handleTransactionResponse(response,isnewList,isLoaderForList,page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customer list", "Error: " + error);
                // The error callback receives neither the page nor the flags of the failed
                // request.
                fragment.onAccountListError(error);

            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // An empty body yields a success with null, so handleTransactionResponse may
                    // receive a null response. Malformed JSON becomes a ParseError for
                    // onAccountListError.
                    return Response.success(json.length() > 0 ? new JSONObject(json) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }


            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // Built anew for each send, so Authorization reflects the session at that moment.
                // The origin argument is sent as Referer.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", origin);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());

                return params;
            }

        };
        VolleyManager.getInstance(activity).addToRequestQueue(jsonRequest);
    }

    /**
     * requestMethod and jsonObject pass straight to Volley. activity is used only to reach the
     * request queue, and fragments of any other type receive no callback at all.
     */
    public static void loadCustomerDetails(int requestMethod, String urlToLoad, final String referer, final Fragment fragment, final Activity activity, final int requestCode, JSONObject jsonObject) {

        Request<JSONObject> jsonRequest = new JsonObjectRequest(requestMethod, urlToLoad, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("Get customer details", "Success: " + response);
                // OldAccountDetailListFragment gets false for both list flags and the requestCode
                // in the slot loadCustomerList fills with the page. The other two fragment types
                // get a null third argument.
                if(fragment instanceof OldAccountDetailListFragment){
                    ((OldAccountDetailListFragment)fragment).handleTransactionResponse(response,false,false,requestCode);
                }else if(fragment instanceof OldAccountDetailFragment){
                    ((OldAccountDetailFragment)fragment).handleResponse(response,requestCode, null);
                }else if(fragment instanceof OldMultipleBookingFragment){
                    ((OldMultipleBookingFragment)fragment).onApiResponse(response,requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customer details", "Error: " + error);
                // Only OldAccountDetailListFragment's error callback lacks the requestCode, so it
                // cannot tell this failure apart from a failed list load.
                if(fragment instanceof OldAccountDetailListFragment){
                    ((OldAccountDetailListFragment)fragment).onAccountListError(error);
                }else if(fragment instanceof OldAccountDetailFragment){
                    ((OldAccountDetailFragment)fragment).handleErrorResponse(error,requestCode);
                }else if(fragment instanceof OldMultipleBookingFragment){
                    ((OldMultipleBookingFragment)fragment).onApiError(error,requestCode);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());

                return params;
            }

        };
        // Turns off Volley's response cache for this request only, so every call goes to the
        // network. loadCustomerList keeps the default caching.
        jsonRequest.setShouldCache(false);
        VolleyManager.getInstance(activity).addToRequestQueue(jsonRequest);
    }


}
