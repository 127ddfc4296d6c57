/*
 * Sends authenticated document requests for the offer, order, delivery and invoice edit screens
 * and dispatches each reply to that screen's own callback. submitDocument sends a JSON body with a
 * caller-chosen HTTP method and reports success or failure together with the tab index and silent
 * flag. loadDocument always issues a GET and hands back the caller's method and position values.
 * Both treat an empty body as a null result and send a 401 or 423 status to a shared auth handler
 * before any per-screen error callback. Headers are built at send time from the client value and
 * the current session.
 */
package app.request;

import android.app.Activity;

import com.renrarex.online.old.AddReceiverActivity;
import com.renrarex.online.old.DeliveryAddEditActivity;
import com.renrarex.online.old.InvoiceAddEditActivity;
import com.renrarex.online.old.OfferAddEditActivity;
import com.renrarex.online.old.OrderAddEditActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;
import ui.UiUtils;

public class DocumentRequests {


    /**
     * tab and silent are not sent to the server; they only travel back to onNumerationSaved or the
     * error callback, so the screen sees which tab and which silent flag the result belongs to.
     */
    public static void submitDocument(String url, final String client, int method,
                                      final JSONObject parameters, final Activity owner, final int tab, final boolean silent) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method,
                url, parameters,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success dispatch covers four screen types and the first matching
                        // instanceof wins; an AddReceiverActivity or any other owner gets no
                        // success callback from this request.
                        if (owner instanceof OfferAddEditActivity)
                            ((OfferAddEditActivity) owner).onNumerationSaved(response, tab, silent);
                        else if (owner instanceof OrderAddEditActivity)
                            ((OrderAddEditActivity) owner).onNumerationSaved(response, tab, silent);
                        else if (owner instanceof DeliveryAddEditActivity)
                            ((DeliveryAddEditActivity) owner).onNumerationSaved(response, tab, silent);
                        else if (owner instanceof InvoiceAddEditActivity)
                            ((InvoiceAddEditActivity) owner).onNumerationSaved(response, tab, silent);

                    }
                },
                new Response.ErrorListener() {
                    // Errors that carry no networkResponse, such as a lost connection, fall
                    // through to the per-screen handlers, as do all status codes other than 401
                    // and 423.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // 401 (unauthorized) and 423 (locked) are handled globally
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423)) {
                            UiUtils.handleAuthError(owner);
                        } else {
                            // Each screen type has its own error method name: the delivery screen
                            // uses onApiError, the rest onRequestError, and all of them get the
                            // tab index.
                            if (owner instanceof OfferAddEditActivity)
                                ((OfferAddEditActivity) owner).onRequestError(error, tab);
                            else if (owner instanceof OrderAddEditActivity)
                                ((OrderAddEditActivity) owner).onRequestError(error, tab);
                            else if (owner instanceof DeliveryAddEditActivity)
                                ((DeliveryAddEditActivity) owner).onApiError(error, tab);
                            else if (owner instanceof InvoiceAddEditActivity)
                                ((InvoiceAddEditActivity) owner).onRequestError(error, tab);
                        }
                    }
                }) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes with the response charset, or UTF-8 if none is declared, and parses
                    // JSON only when the body is non-empty, so a save answered with an empty body
                    // reaches onNumerationSaved with null.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

                    // An empty body yields a null result instead of a parse error
                    String result = null;
                    if (jsonString.length() > 0) result = jsonString;

                    JSONObject jsonObject = null;
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                    }

                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Both failure kinds become a ParseError, which Volley delivers to the error
                    // listener above and so to the per-screen error method, never to the auth
                    // handler, since it carries no 401 or 423 status.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            // Volley asks for headers when the request is sent, so the Authorization value is
            // whatever the session holds at that moment.
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Origin", "https://app.portal.example");
                params.put("Referer", client);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization", Session.getInstance().getAuthHeader());

                return params;
            }
        };

        VolleyManager.getInstance(owner).addToRequestQueue(jsObjRequest);
    }
    /**
     * The method parameter does not choose the HTTP verb, which is always GET; it is only echoed
     * to the success callbacks and to AddReceiverActivity's error callback, and pos reaches only
     * AddReceiverActivity.
     */
    public static void loadDocument(String url, final String client, final Activity owner, final int method, final int pos) {



        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike submitDocument, this dispatch also covers AddReceiverActivity,
                        // which additionally gets pos; each screen type uses a differently named
                        // success method.
                        if (owner instanceof OfferAddEditActivity)
                            ((OfferAddEditActivity) owner).onSuccessResponse(response, method);
                        else if (owner instanceof OrderAddEditActivity)
                            ((OrderAddEditActivity) owner).onRequestSuccess(response, method);
                        else if (owner instanceof DeliveryAddEditActivity)
                            ((DeliveryAddEditActivity) owner).onApiResponse(response, method);
                        else if (owner instanceof InvoiceAddEditActivity)
                            ((InvoiceAddEditActivity) owner).onVolleySuccess(response, method);
                        else if (owner instanceof AddReceiverActivity)
                            ((AddReceiverActivity) owner).onDataReceived(response, method, pos);
                    }
                },
                new Response.ErrorListener() {
                    // Same global handling of 401 and 423 as in submitDocument; the offer, order,
                    // delivery and invoice screens then get onSaveError without method, while
                    // AddReceiverActivity gets onRequestError with method.
                    @Override
                    public void onErrorResponse(VolleyError er) {
                        // 401 (unauthorized) and 423 (locked) are handled globally
                        if (er != null && er.networkResponse != null && (er.networkResponse.statusCode == 401 || er.networkResponse.statusCode == 423)) {
                            UiUtils.handleAuthError(owner);
                        } else {
                            if (owner instanceof OfferAddEditActivity)
                                ((OfferAddEditActivity) owner).onSaveError(er);
                            else if (owner instanceof OrderAddEditActivity)
                                ((OrderAddEditActivity) owner).onSaveError(er);
                            else if (owner instanceof DeliveryAddEditActivity)
                                ((DeliveryAddEditActivity) owner).onSaveError(er);
                            else if (owner instanceof InvoiceAddEditActivity)
                                ((InvoiceAddEditActivity) owner).onSaveError(er);
                            else if (owner instanceof AddReceiverActivity)
                                ((AddReceiverActivity) owner).onRequestError(er, method);
                        }
                    }
                }) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Same empty-body rule as in submitDocument: a load that returns no body
                    // delivers null to the success callback.
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

                    // An empty body yields a null result instead of a parse error
                    String result = null;
                    if (jsonString.length() > 0) result = jsonString;

                    JSONObject jsonObject = null;
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                    }

                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            // Same four headers as submitDocument, read when the request is sent.
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Origin", "https://app.portal.example");
                params.put("Referer", client);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization",Session.getInstance().getAuthHeader());

                return params;
            }
        };

        VolleyManager.getInstance(owner).addToRequestQueue(jsObjRequest);
    }





}
