/*
 * Queues an account-list request whose body is a caller-supplied string and, when it finishes,
 * tells an OldAccountDetailListFragment to reload its accounts. Success and failure both end in
 * the same reloadAccounts call with the caller's force flag, and the reply is never forwarded. Any
 * other fragment, or null, gets no callback.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;

import app.core.JsonBodyRequest;
import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.ParseError;

import app.account.Session;

public class AccountDetailListRequests {
    /**
     * The decoded body is ignored, and reloadAccounts gets null, force and false, exactly as on
     * error.
     */
    private static void onAccountDetailListSuccess(Fragment targetFragment, boolean force, String response) {
        if (targetFragment instanceof OldAccountDetailListFragment) {
            ((OldAccountDetailListFragment) targetFragment).reloadAccounts(null, force, false);
        }
    }

    private static void onAccountDetailListError(Fragment targetFragment, boolean force, VolleyError error) {
        if (targetFragment instanceof OldAccountDetailListFragment) {
            ((OldAccountDetailListFragment) targetFragment).reloadAccounts(null, force, false);
        }
    }

    public static void requestAccountDetailList(String url, String referer, int method, String paramString, Fragment targetFragment, Activity hostActivity, final boolean force) {

        JsonBodyRequest jsonRequest = new JsonBodyRequest(method, url, null, paramString, response -> {
            onAccountDetailListSuccess(targetFragment, force, response);
        }, error -> {
            onAccountDetailListError(targetFragment, force, error);
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Uses the charset from Content-Type, else UTF-8, so a header of
                    // application/json; charset=ISO-8859-1 decodes the bytes as Latin-1. No JSON
                    // parsing happens, so any body, even an empty one, counts as success.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", referer);
                headers.put("X-Invoiz-Client", "android");
                // Read each time Volley asks for headers, so the token is the session's at send
                // time, not at build time.
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };
        VolleyManager.getInstance(hostActivity).addToRequestQueue(jsonRequest);
    }

}
