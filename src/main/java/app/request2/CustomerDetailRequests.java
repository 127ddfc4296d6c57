/*
 * Sends one authenticated Volley request for customer details, with a caller-chosen method and an
 * optional JSON body, then hands the result to whichever screen asked. On success, the first
 * matching type among five fragment classes is served. Only when fragment is null is an
 * AddNewReceiverActivity served instead. Errors reach only three of those targets.
 * parseNetworkResponse is overridden so that an empty body counts as success with a null
 * JSONObject. The requestId and bank travel unchanged through the lambdas to the handlers.
 */
package app.request2;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.AddNewReceiverActivity;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountSelectFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldSearchAccountFragment;
import com.renrarex.online.old.fragment.InvoiceBaseFragment;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;
import com.renrarex.online.old.model.AccountBank;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.Session;
import app.core.VolleyManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

public class CustomerDetailRequests {

    // Handle successful response
    private static void handleCustomerDetailsSuccess(Fragment fragment, int requestCode, AccountBank bank, Activity activity, JSONObject response) {
        VolleyLog.d("Get customer details", "Success: " + response);
        // The first instanceof match wins and the later branches are skipped, which matters only
        // if one of these classes extends another.
        if (fragment instanceof OldSearchAccountFragment) {
            ((OldSearchAccountFragment)fragment).onServerResponse(response, requestCode);
        } else if (fragment instanceof OldAccountSelectFragment) {
            ((OldAccountSelectFragment)fragment).handleSuccessResponse(response,requestCode,bank);
        } else if (fragment instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) fragment).onRequestSuccess(response,requestCode);
        } else if (fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onCustomerResponse(response,requestCode);
        } else if (fragment instanceof OldAccountDetailListFragment) {
            ((OldAccountDetailListFragment)fragment).handleTransactionResponse(response,false,false,requestCode);
        }else if(fragment==null){
            // A non-null fragment of an unlisted type gets no callback, and the activity is not
            // tried in that case.
            if(activity instanceof AddNewReceiverActivity){
                ((AddNewReceiverActivity)activity).onDataReceived(response,requestCode);
            }
        }
    }

    // Handle error response
    private static void handleCustomerDetailsError(Fragment fragment, AccountBank bank, Activity activity, VolleyError error) {
        // Error callbacks receive no request code. OldAccountSelectFragment gets the bank instead,
        // and the other fragment types listed for success get nothing.
        VolleyLog.d("Get customer details", "Error: " + error);
        if (fragment instanceof OldAccountSelectFragment) {
            ((OldAccountSelectFragment) fragment).handleErrorResponse(error,bank);
        } else if(fragment instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) fragment).onVolleyError(error);
        } else if(fragment==null){
            if(activity instanceof AddNewReceiverActivity){
                ((AddNewReceiverActivity)activity).onRequestError(error);
            }
        }
    }

    // Load customer details
    public static void loadCustomerDetailsForBank(int requestType, String url, String origin, Fragment fragment, Activity activity, int requestId, JSONObject data, AccountBank bank) {
        // requestType is a Volley Request.Method value, and data may be null for a request without
        // a body.
        JsonObjectRequest request = new JsonObjectRequest(requestType, url, data,
                response -> handleCustomerDetailsSuccess(fragment, requestId, bank, activity, response),
                error -> handleCustomerDetailsError(fragment, bank, activity, error)) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header. When the header names none,
                    // it falls back to UTF-8.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Example: an empty body gives jsonString "" and a success with a null
                    // response, so success handlers must accept null. A body of "{}" gives an
                    // empty JSONObject instead.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Malformed JSON or an unsupported charset becomes a ParseError, which Volley
                    // delivers to handleCustomerDetailsError.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                // Rebuilt each time Volley asks, so the Authorization value is read from the
                // session at send time. The origin argument goes into Referer, while Origin is
                // fixed.
                Map<String, String> headers = new HashMap<>();
                headers.put("Origin", "https://app.portal.example");
                headers.put("Referer", origin);
                headers.put("X-Invoiz-Client", "android");
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };

        VolleyManager.getInstance(activity).addToRequestQueue(request);
    }
}
