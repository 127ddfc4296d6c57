/*
 * Sends authenticated customer requests through the shared Volley queue and routes each result
 * back to the activity that asked. loadNextCustomerNumber issues a GET and reports only to a
 * customer add/edit screen. saveCustomer sends the given JSON with any HTTP method and reports
 * either to the customer add/edit screen or to a document add/edit screen, which adds the returned
 * customer as receiver. Both build the same four headers at send time from the client value and
 * the current session, and an owner of any other type gets no callback at all.
 */
package app.request;

import android.app.Activity;

import com.renrarex.online.old.BaseAddEditActivity;
import com.renrarex.online.old.CustomerAddEditActivity;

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
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.account.Session;
import app.core.VolleyManager;

public class CustomerRequests {

    /**
     * The client string becomes the Referer header; on success the response goes to onListResponse
     * with the fixed value 1 as its second argument.
     */
    public static void loadNextCustomerNumber(String url, final String client,  final Activity owner) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        VolleyLog.d("Get customers next number", "Success: " + response);
                        if (owner instanceof CustomerAddEditActivity)
                            ((CustomerAddEditActivity) owner).onListResponse(response, 1);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Get customers next number", "Error: " + error.getMessage());

                        if (owner instanceof CustomerAddEditActivity)
                            ((CustomerAddEditActivity) owner).onRequestError(error);

                    }
                }) {


            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Volley asks for these headers when the request is sent, so the Authorization
                // value reflects the session at that moment, not when this method was called.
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
     * The method argument, for example Request.Method.POST or PUT, is both the HTTP verb and the
     * value handed to addReceiverFromJson, so a document screen learns which kind of save
     * finished.
     */
    public static void saveCustomer(String url, final String client, final int method,
                                    JSONObject parameters, final Activity owner) {


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method,
                url, parameters,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VolleyLog.d("CustomerAddEdit", "Success: " + response);
                        // CustomerAddEditActivity is tested first; if it were a subclass of
                        // BaseAddEditActivity, swapping these branches would send its replies to
                        // addReceiverFromJson instead.
                        if (owner instanceof CustomerAddEditActivity)
                            ((CustomerAddEditActivity) owner).onCustomerSaved(response);
                        else if (owner instanceof BaseAddEditActivity)
                            ((BaseAddEditActivity) owner).addReceiverFromJson(response, method);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("CustomerAddEdit", "Error: " + error.getMessage());
                        if (owner instanceof CustomerAddEditActivity)
                            ((CustomerAddEditActivity) owner).onRequestError(error);
                        else if (owner instanceof BaseAddEditActivity)
                            ((BaseAddEditActivity) owner).onDocumentError(error);
                    }
                }) {


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset named in the Content-Type header, or UTF-8
                    // when none is given; an unsupported charset name ends as a ParseError.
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

                    // A save answered with an empty body therefore reaches onCustomerSaved or
                    // addReceiverFromJson with a null JSONObject instead of failing; cache headers
                    // are taken from the response as usual.
                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    // Malformed non-empty JSON becomes a ParseError and is reported through the
                    // error listener, not the success path.
                    return Response.error(new ParseError(je));
                }
            }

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

            // JsonObjectRequest sends the parameters object as its body, so form parameters
            // returned here do not reach the request.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return super.getParams();
            }
        };

        VolleyManager.getInstance(owner).addToRequestQueue(jsObjRequest);
    }


}
