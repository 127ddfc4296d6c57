/*
 * Sends invoice requests for two fragment types and routes each outcome through small static
 * handlers. sendInvoiceDetailsRequest passes a success, with input, to InvoiceDetailsFragment and
 * reports every failure with code -8. sendInvoiceBaseRequest forwards a success to
 * InvoiceBaseFragment along with idRemote and pdfUrl, which its lambdas capture. Both parse an
 * empty response body as a null JSONObject rather than an error, and both build headers from
 * Session on each send.
 */
package app.request;

import android.app.Activity;

import com.renrarex.online.old.fragment.InvoiceBaseFragment;
import com.renrarex.online.old.fragment.InvoiceDetailsFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.core.VolleyManager;

import app.account.Session;

public class InvoiceRequests {

    /**
     * action is the Volley method code and data the optional JSON body; input is never sent but is
     * echoed back to the fragment on success, so the fragment can tell which call finished.
     */
    public static void sendInvoiceDetailsRequest(String urlToRequestInvoiceData, final String referer, Activity activity, final int input, InvoiceDetailsFragment fragment, int action, JSONObject data, boolean requestFromCloud)
    {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (action, urlToRequestInvoiceData,data,response -> onDetailsSuccess(fragment,input,response),error -> onDeleteError(fragment,error))
                {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // A zero-length body succeeds with null because new JSONObject("") would
                        // throw, so onRequestSuccess may receive null; the charset comes from the
                        // response headers and defaults to UTF-8.
                        try {
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            return Response.error(new ParseError(je));
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        params.put("Origin", "https://portal.example");
                        params.put("Referer",referer);
                        params.put("X-Invoiz-Client", "android");
                        params.put("Authorization",Session.getInstance().getAuthHeader());

                        return params;
                    }
                };

        VolleyManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * authToken is sent as the Referer header, while Authorization comes from Session; idRemote
     * and pdfUrl are never sent, only handed back with the response.
     */
    public static void sendInvoiceBaseRequest(String urlToRequestInvoiceData, final String authToken, Activity activity, InvoiceBaseFragment fragment, int input, int action, JSONObject data, long idRemote, String pdfUrl){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(action, urlToRequestInvoiceData,data,
                response -> onBaseSuccess(fragment,input,idRemote,pdfUrl,response),error -> onBaseError(fragment,error)){

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Same empty-body rule as above: an empty response reaches
                    // onReminderVolleySuccess as null.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Charset and JSON failures are merged into one ParseError, which is delivered
                    // to onBaseError.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer",authToken);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization",Session.getInstance().getAuthHeader());

                return params;
            }
        };
        /* Add your Requests to the RequestQueue to execute */

        VolleyManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * The null check lets a caller pass no fragment, in which case the response is dropped.
     */
    private static void onDetailsSuccess(InvoiceDetailsFragment base,int input,JSONObject response){
        if(base !=null)
            base.onRequestSuccess(response,input);
    }
    /**
     * Every failure of a details request, whatever its action, is logged under the delete label
     * and reported with code -8.
     */
    private static void onDeleteError(InvoiceDetailsFragment base, VolleyError error)
    {
        VolleyLog.d("Delete invoice", "Error: "+error.getMessage());

        if(base != null)
            base.onRequestFailed(error,-8);
    }
    /**
     * base is used without a null check, so sendInvoiceBaseRequest needs a non-null fragment or
     * this success callback throws NullPointerException.
     */
    private static void onBaseSuccess(InvoiceBaseFragment base,int input,long idRemote,String pdfUrl,JSONObject response){
        base.onReminderVolleySuccess(response,input,idRemote,pdfUrl);
    }

    /**
     * Same precondition as onBaseSuccess: a null fragment makes the error callback throw.
     */
    private static void onBaseError(InvoiceBaseFragment base,VolleyError error){
        base.onVolleyError(error);
    }
}
