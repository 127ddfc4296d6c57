/*
 * Issues the two product requests: a GET for the next product number and a save that carries a
 * JSON body. Both pick the callback by the calling activity's runtime type and log each outcome
 * through VolleyLog. requestContext is echoed back unchanged so the caller can match the reply.
 * Headers, including Authorization from Session, are built when Volley sends the request.
 */
package app.request;

import android.app.Activity;

import com.renrarex.online.old.AddNewArticleActivity;
import com.renrarex.online.old.ProductAddEditActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import app.core.VolleyManager;

import app.account.Session;

public class ProductRequests2{

    //mark: nextNumber_request
    public static void fetchNextNumber(String url, final String referer, Activity activity, final int requestContext)
    {
        // Method 0 is GET with no body; this request keeps JsonObjectRequest's default parsing, so
        // an empty response body arrives at the error listener rather than as null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (0, url,null,response -> {
                    VolleyLog.d("Product next number", "Success: "+response);
                    // Product add/edit and new-article activities get differently named callbacks;
                    // any other activity type receives nothing beyond the log line.
                    if (activity instanceof ProductAddEditActivity)
                        ((ProductAddEditActivity) activity).onSuccessResponse(response, requestContext);
                    else if (activity instanceof AddNewArticleActivity)
                        ((AddNewArticleActivity) activity).handleResponse(response,requestContext);
                },error -> {
                    VolleyLog.d("Product next number", "Error: "+error);

                    // Errors follow the same two-way dispatch as successes.
                    if (activity instanceof ProductAddEditActivity)
                        ((ProductAddEditActivity) activity).onRequestError(error);
                    else if (activity instanceof AddNewArticleActivity)
                        ((AddNewArticleActivity) activity).onRequestError(error);
                })
                {
                    @Override
                    public Map<String, String> getHeaders() {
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

    //mark: productAddEdit_request
    public static void submitProduct(String url, final String referer, int requestMethod, JSONObject object, Activity activity) {

        // requestMethod is passed straight to Volley; unlike submitBaseAddEdit, the value 3 is not
        // rewritten.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestMethod, url, object,
                response -> {
                    VolleyLog.d("ProductAddEdit", "Success: " + response);
                    // Only AddNewArticleActivity is notified, through onArticleSaved; a
                    // ProductAddEditActivity caller sees only the log line.
                    if (activity instanceof AddNewArticleActivity)
                        ((AddNewArticleActivity) activity).onArticleSaved(response);
                },error -> {
                    VolleyLog.d("ProductAddEdit", "Error: " + error.getMessage());
                    if (activity instanceof AddNewArticleActivity) ((AddNewArticleActivity) activity).onRequestError(error);
        })
        {
            // An empty body succeeds with a null JSONObject, so onArticleSaved must handle null; a
            // bad charset or malformed non-empty body becomes a ParseError and goes to
            // onRequestError.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Rebuilt on every call, so Authorization carries the Session value current at
                // send time.
                Map<String, String> params = new HashMap<>();
                params.put("Origin", "https://portal.example");
                params.put("Referer",referer);
                params.put("X-Invoiz-Client", "android");
                params.put("Authorization",Session.getInstance().getAuthHeader());
                return params;
            }
        };

        // Enqueuing returns at once; the listeners run after the response arrives.
        VolleyManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }


}
