/*
 * Sends customer and account requests with a caller-chosen HTTP method, URL and optional JSON
 * body, and routes each reply or error to the fragment or activity that asked. The three public
 * methods share one dispatch shape: an instanceof chain over the fragment, then, only for a null
 * fragment, an AddNewReceiverActivity check. getCustomerDetails uses the session's Authorization
 * header and the stock JSON parser. The other two send a caller-supplied authtoken with an
 * api-version header and accept an empty body as null. getCustomerDetailsForAccount also carries
 * an AccountBank through to OldAccountSelectFragment and reaches OldAccountDetailListFragment, and
 * none of the requests is cached.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renrarex.online.old.AddNewReceiverActivity;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountSelectFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldEditContactFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldMultipleBookingFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldSearchAccountFragment;
import com.renrarex.online.old.fragment.InvoiceBaseFragment;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;
import com.renrarex.online.old.model.AccountBank;

import app.core.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;

import app.account.Session;

public class CustomerDetailsRequests {

    /**
     * jsonObject is the body and may be null, in which case no body is sent. requestId is passed
     * back unchanged to the callbacks that take one, letting a screen with several requests in
     * flight tell the replies apart. Referer is used only as a header. hostActivity supplies the
     * queue and is the callback target only when targetFragment is null.
     */
    public static void getCustomerDetails(int method, String url, final String Referer, final Fragment targetFragment, final Activity hostActivity, final int requestId, JSONObject jsonObject) {
        Request<JSONObject> customerDetailsJsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("Get customer details", "Success: " + response);
                // The chain depends on order: instanceof tests run top to bottom and the first
                // match wins, so a fragment class that extends two listed types is handled by the
                // earlier branch. A non-null fragment of a type not listed gets no callback, and
                // hostActivity is not consulted in that case.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onServerResponse(response, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleResponse(response, requestId);
                } else if (targetFragment instanceof OldAccountSelectFragment) {
                    ((OldAccountSelectFragment) targetFragment).handleSuccessResponse(response, requestId, null);
                } else if (targetFragment instanceof TimeTrackDetailFragment) {
                    ((TimeTrackDetailFragment) targetFragment).onRequestSuccess(response, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiResponse(response, requestId, null);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleResponse(response, requestId, null);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onCustomerResponse(response, requestId);
                } else if (targetFragment == null) {
                    // Reached only when no fragment was given, so activity-driven screens must
                    // pass a null fragment to get callbacks.
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onDataReceived(response, requestId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customer details", "Error: " + error);
                // The error chain is shorter than the success chain: OldAccountSelectFragment and
                // TimeTrackDetailFragment get success callbacks above but none here, so a failure
                // for them is only logged. OldEditContactFragment and InvoiceBaseFragment receive
                // no requestId on error.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onRequestError(error, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleErrorResponse(error);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleErrorResponse(error, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiError(error, requestId);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onVolleyError(error);
                } else if (targetFragment == null) {
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onRequestError(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", Referer);
                headers.put("X-Invoiz-Client", "android");
                // Read from the shared session each time Volley asks for headers, so it reflects
                // the login at send time. No api-version header is sent here, unlike the two
                // token-based methods.
                headers.put("Authorization", Session.getInstance().getAuthHeader());
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        customerDetailsJsonRequest.setShouldCache(false);
        // Caching is turned off before the request is queued, because the queue decides when the
        // request is added whether to route it through the cache. Every call therefore goes to the
        // network, and no reply is stored for later reuse.
        VolleyManager.getInstance(hostActivity).addToRequestQueue(customerDetailsJsonRequest);
    }

    /**
     * Makes the same call as getCustomerDetails, but authenticates with AuthToken in an authtoken
     * header plus api-version 1 instead of the session's Authorization header. It also overrides
     * parsing so that an empty body succeeds. On error it additionally reaches
     * OldAccountSelectFragment, with a null account.
     */
    public static void getCustomerDetailsWithToken(int method, String url, final String Referer, final Fragment targetFragment, final Activity hostActivity, final int requestId, JSONObject jsonObject, final String AuthToken) {
        Request<JSONObject> customerDetailsJsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("Get customer details", "Success: " + response);
                // Success routing matches getCustomerDetails branch for branch, in the same order.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onServerResponse(response, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleResponse(response, requestId);
                } else if (targetFragment instanceof OldAccountSelectFragment) {
                    ((OldAccountSelectFragment) targetFragment).handleSuccessResponse(response, requestId, null);
                } else if (targetFragment instanceof TimeTrackDetailFragment) {
                    ((TimeTrackDetailFragment) targetFragment).onRequestSuccess(response, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiResponse(response, requestId, null);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleResponse(response, requestId, null);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onCustomerResponse(response, requestId);
                } else if (targetFragment == null) {
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onDataReceived(response, requestId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customer details", "Error: " + error);
                // Unlike getCustomerDetails, this chain lists OldAccountSelectFragment after the
                // four fragments above it, so errors reach it through handleErrorResponse with
                // null. TimeTrackDetailFragment still gets no error callback.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onRequestError(error, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleErrorResponse(error);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleErrorResponse(error, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiError(error, requestId);
                } else if (targetFragment instanceof OldAccountSelectFragment) {
                    ((OldAccountSelectFragment) targetFragment).handleErrorResponse(error, null);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onVolleyError(error);
                } else if (targetFragment == null) {
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onRequestError(error);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from Content-Type, defaulting to UTF-8. A zero-length body
                    // gives Response.success(null), so every success callback above can receive
                    // null. Text such as [] or ok is not a JSON object and raises JSONException,
                    // which becomes a ParseError and reaches the error listener. Cache headers are
                    // still parsed, although the request is not cached.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", Referer);
                headers.put("api-version", "1");
                headers.put("X-Invoiz-Client", "android");
                // The token is captured when the method is called, not read from the session, so a
                // token that changes after queuing is not picked up. Keeping it current is up to
                // the caller.
                headers.put("authtoken", AuthToken);
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        customerDetailsJsonRequest.setShouldCache(false);
        VolleyManager.getInstance(hostActivity).addToRequestQueue(customerDetailsJsonRequest);
    }

    /**
     * Authenticates with a token like getCustomerDetailsWithToken and also carries account:
     * OldAccountSelectFragment receives it with both the reply and the error, so that fragment can
     * tie the outcome to that AccountBank. It also routes to OldAccountDetailListFragment, which
     * the other two methods do not.
     */
    public static void getCustomerDetailsForAccount(int method, String url, final String Referer, final Fragment targetFragment, final Activity hostActivity, final int requestId, JSONObject jsonObject, final String AuthToken, final AccountBank account) {
        Request<JSONObject> customerDetailsJsonRequest = new JsonObjectRequest(method, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.d("Get customer details", "Success: " + response);
                // OldAccountDetailListFragment sits after OldAccountDetailFragment in this chain
                // and gets handleTransactionResponse with both flags false and the requestId.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onServerResponse(response, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleResponse(response, requestId);
                } else if (targetFragment instanceof OldAccountSelectFragment) {
                    ((OldAccountSelectFragment) targetFragment).handleSuccessResponse(response, requestId, account);
                } else if (targetFragment instanceof TimeTrackDetailFragment) {
                    ((TimeTrackDetailFragment) targetFragment).onRequestSuccess(response, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiResponse(response, requestId, null);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleResponse(response, requestId, null);
                } else if (targetFragment instanceof OldAccountDetailListFragment) {
                    ((OldAccountDetailListFragment) targetFragment).handleTransactionResponse(response, false, false, requestId);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onCustomerResponse(response, requestId);
                } else if (targetFragment == null) {
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onDataReceived(response, requestId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get customer details", "Error: " + error);
                // Here both OldAccountSelectFragment and OldAccountDetailListFragment get error
                // callbacks. The former receives the same account as on success, and the latter
                // goes through onAccountListError without a requestId. TimeTrackDetailFragment
                // again gets none.
                if (targetFragment instanceof OldSearchAccountFragment) {
                    ((OldSearchAccountFragment) targetFragment).onRequestError(error, requestId);
                } else if (targetFragment instanceof OldEditContactFragment) {
                    ((OldEditContactFragment) targetFragment).handleErrorResponse(error);
                } else if (targetFragment instanceof OldAccountDetailFragment) {
                    ((OldAccountDetailFragment) targetFragment).handleErrorResponse(error, requestId);
                } else if (targetFragment instanceof OldMultipleBookingFragment) {
                    ((OldMultipleBookingFragment) targetFragment).onApiError(error, requestId);
                } else if (targetFragment instanceof OldAccountSelectFragment) {
                    ((OldAccountSelectFragment) targetFragment).handleErrorResponse(error, account);
                } else if (targetFragment instanceof OldAccountDetailListFragment) {
                    ((OldAccountDetailListFragment) targetFragment).onAccountListError(error);
                } else if (targetFragment instanceof InvoiceBaseFragment) {
                    ((InvoiceBaseFragment) targetFragment).onVolleyError(error);
                } else if (targetFragment == null) {
                    if (hostActivity instanceof AddNewReceiverActivity)
                        ((AddNewReceiverActivity) hostActivity).onRequestError(error);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Parsing matches getCustomerDetailsWithToken: an empty body becomes a null
                    // success and a non-object body becomes a ParseError, so
                    // handleTransactionResponse and the other success callbacks must accept null.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", "https://portal.example");
                headers.put("Referer", Referer);
                // Headers are identical to getCustomerDetailsWithToken, and the session's
                // Authorization header is not sent.
                headers.put("api-version", "1");
                headers.put("X-Invoiz-Client", "android");
                headers.put("authtoken", AuthToken);
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        customerDetailsJsonRequest.setShouldCache(false);
        // As in the other two methods, caching is disabled before the request enters the queue, so
        // a fresh account reply is always fetched.
        VolleyManager.getInstance(hostActivity).addToRequestQueue(customerDetailsJsonRequest);
    }
}
