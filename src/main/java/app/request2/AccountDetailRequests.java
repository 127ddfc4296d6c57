/*
 * Sends one authenticated GET for account details through the shared Volley queue and routes the
 * outcome back to the caller. The response or error goes to the fragment when it is an
 * InvoiceDetailsFragment. Only when no fragment is passed does it go to the activity, and then
 * only if that is an InvoizBaseActivity. Any other combination is logged and otherwise dropped.
 */
package app.request2;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.InvoizBaseActivity;
import com.renrarex.online.old.fragment.InvoiceDetailsFragment;

import app.account.Session;
import app.core.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

public class AccountDetailRequests {

    // Handles a successful response
    private static void handleAccountDetailsSuccess(Fragment fragment, int requestId, Activity activity, JSONObject response) {
        VolleyLog.d("Get account details", "Success: " + response);
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onSubDetailsResponse(response, requestId);
        } else if (fragment == null) {
            if(activity instanceof InvoizBaseActivity) {
                ((InvoizBaseActivity) activity).onAccountSettingsLoaded(response);
            }
        }
    }

    // Handles an error response
    private static void handleAccountDetailsError(Fragment fragment, int requestId, Activity activity, VolleyError error) {
        // A VolleyError without a message is logged as "Error: null".
        VolleyLog.d("Get account details", "Error: " + error.getMessage());
        if (fragment instanceof InvoiceDetailsFragment) {
            ((InvoiceDetailsFragment) fragment).onRequestFailed(error,requestId);
        } else if(fragment==null){
            if(activity instanceof InvoizBaseActivity) {
                ((InvoizBaseActivity) activity).onRequestError(error);
            }
        }
    }

    // Loads the account details with a GET request
    public static void loadAccountDetails(String urlToLoad, String referer, Activity activity, Fragment fragment, int requestId) {
        // Method 0 is Volley's Request.Method.GET, and the null body means no JSON is sent.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, urlToLoad, null,
                response -> handleAccountDetailsSuccess(fragment, requestId, activity, response),
                error -> handleAccountDetailsError(fragment, requestId, activity, error)) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // The map is rebuilt on each getHeaders call, so Authorization holds the session's
                // header at the time Volley sends the request. Origin is fixed, while Referer
                // comes from the caller.
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://app.portal.example");
                params.put("Referer", referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());
                return params;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(jsonRequest);
    }
}
