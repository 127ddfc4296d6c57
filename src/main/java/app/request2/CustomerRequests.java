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

import u1.i_2;
import u1.k_2;
import u1.l;
import u1.n_2;
import u1.s_2;
import u1.t_2;

import v1.d_2;
import v1.h_2;

public class CustomerRequests {
    /**
     * Fetches the customer list for the given fragment; isnewList, isLoaderForList and page are
     * handed back unchanged along with the response.
     */
    public static void loadCustomerList(String url, String origin, final OldAccountDetailListFragment fragment , Activity activity, boolean isnewList,boolean isLoaderForList,int page) {

        h_2 jsonRequest = new h_2(0, url,null, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject response) {
                t_2.b("Get customer list", "Success: " + response);
                fragment.onAccountListResponse(response,isnewList,isLoaderForList,page);
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Get customer list", "Error: " + error);
                fragment.onAccountListError(error);

            }
        }) {

            // An empty body is delivered as a null JSONObject instead of failing the parse; a bad
            // charset or malformed JSON becomes an error result rather than an exception.
            @Override
            protected n_2<JSONObject> T(i_2 response) {
                try {
                    String json = new String(response.b, d_2.b(response.c));
                    return n_2.c(json.length() > 0 ? new JSONObject(json) : null, d_2.a(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return n_2.a(new k_2(e));
                }
            }


            // The Authorization value is read from the current session each time this map is
            // built, not when the request is created.
            @Override
            public Map<String, String> n() throws u1.a_2 {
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
     * Routes the result by fragment type; any other fragment, or null, gets neither a success nor
     * an error callback, only the log line.
     */
    public static void loadCustomerDetails(int requestMethod, String urlToLoad, final String referer, final Fragment fragment, final Activity activity, final int requestCode, JSONObject jsonObject) {

        // Unlike loadCustomerList, this request adds no response-parsing override.
        l<JSONObject> jsonRequest = new h_2(requestMethod, urlToLoad, jsonObject, new n_2.b_2<JSONObject>() {
            @Override
            public void f0(JSONObject response) {
                t_2.b("Get customer details", "Success: " + response);
                if(fragment instanceof OldAccountDetailListFragment){
                    ((OldAccountDetailListFragment)fragment).onAccountListResponse(response,false,false,requestCode);
                }else if(fragment instanceof OldAccountDetailFragment){
                    ((OldAccountDetailFragment)fragment).onAccountDetailResponse(response,requestCode, null);
                }else if(fragment instanceof OldMultipleBookingFragment){
                    ((OldMultipleBookingFragment)fragment).onMultipleBookingResponse(response,requestCode, null);
                }
            }
        }, new n_2.a_2() {
            @Override
            public void q0(s_2 error) {
                t_2.b("Get customer details", "Error: " + error);
                if(fragment instanceof OldAccountDetailListFragment){
                    ((OldAccountDetailListFragment)fragment).onAccountListError(error);
                }else if(fragment instanceof OldAccountDetailFragment){
                    ((OldAccountDetailFragment)fragment).onAccountDetailError(error,requestCode);
                }else if(fragment instanceof OldMultipleBookingFragment){
                    ((OldMultipleBookingFragment)fragment).onMultipleBookingError(error,requestCode);
                }


            }
        }) {
            @Override
            public Map<String, String> n() throws u1.a_2 {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());

                return params;
            }

        };
        // Y(false) is called only on this request, not on the list request.
        jsonRequest.Y(false);
        VolleyManager.getInstance(activity).addToRequestQueue(jsonRequest);
    }


}
