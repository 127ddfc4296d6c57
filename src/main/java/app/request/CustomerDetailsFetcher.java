/*
 * Fetches customer details with a GET and routes the parsed JSON, or the error, to whichever
 * screen started the request. The fragment is checked first by type. Only when it is null does the
 * activity get a chance, and only if it is an AddNewReceiverActivity. The activity also supplies
 * the request queue.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renrarex.online.old.AddNewReceiverActivity;
import com.renrarex.online.old.fragment.CustomerDetailFragment;
import com.renrarex.online.old.fragment.InvoiceBaseFragment;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;

import app.core.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.account.Session;

public class CustomerDetailsFetcher {
    private static void onCustomerDetailsSuccess(Fragment f, int reqId, Activity act, JSONObject response) {
        VolleyLog.d("Get customer details", "Success: " + response);
        // The instanceof branches run in order and the first match wins, so a fragment matching
        // two listed types is handled by the earlier branch. A non-null fragment of an unlisted
        // type gets nothing, and the activity is then not consulted.
        if (f instanceof CustomerDetailFragment) {
            ((CustomerDetailFragment) f).onDataLoaded(response, reqId);
        } else if (f instanceof TimeTrackDetailFragment) {
            ((TimeTrackDetailFragment) f).onRequestSuccess(response, reqId);
        } else if (f instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) f).onCustomerResponse(response, reqId);
        } else if (f == null) {
            if (act instanceof AddNewReceiverActivity)
                ((AddNewReceiverActivity) act).onDataReceived(response, reqId);
        }
    }

    private static void onCustomerDetailsError(Fragment f, Activity act, VolleyError error) {
        VolleyLog.d("Get customer details", "Error: " + error);
        // Errors reach only CustomerDetailFragment, InvoiceBaseFragment or the activity. A
        // TimeTrackDetailFragment gets its success callback above but no error callback here.
        if (f instanceof CustomerDetailFragment) {
            ((CustomerDetailFragment) f).onError(error);
        } else if (f instanceof InvoiceBaseFragment) {
            ((InvoiceBaseFragment) f).onVolleyError(error);
        } else if (f == null) {
            if (act instanceof AddNewReceiverActivity)
                ((AddNewReceiverActivity) act).onRequestError(error);
        }
    }

    public static void fetchCustomerDetails(String url, String referer, Fragment f, Activity act, int reqId) {
        // There is no parseNetworkResponse override, so JsonObjectRequest's own parser applies: an
        // empty or non-object body fails with a ParseError and arrives at the error handler.
        JsonObjectRequest customerDetailsJsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            onCustomerDetailsSuccess(f, reqId, act, response);
        }, error -> {
            onCustomerDetailsError(f, act, error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", referer);
                headers.put("X-Invoiz-Client", "android");
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        VolleyManager.getInstance(act).addToRequestQueue(customerDetailsJsonRequest);
    }
}
