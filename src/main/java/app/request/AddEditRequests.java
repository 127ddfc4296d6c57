/*
 * Builds authenticated Volley JSON requests for the add/edit screens and hands each one to
 * VolleyManager's queue. loadMiscellaneous issues a GET and routes the reply to whichever add/edit
 * activity type made the call, echoing requestedData back so the caller can tell replies apart.
 * submitBaseAddEdit sends a JSON body and reports to BaseAddEditActivity. Both attach the same
 * four headers, which are built when Volley asks for them, so Authorization reflects the Session
 * at send time rather than at construction.
 */
package app.request;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrarex.online.old.BaseAddEditActivity;
import com.renrarex.online.old.CustomerAddEditActivity;
import com.renrarex.online.old.ProductAddEditActivity;
import com.renrarex.online.old.SupplierAddEditActivity;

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

public class AddEditRequests {
    //mark: get_Miscellaneous_req
    public static void loadMiscellaneous(String url,final String referer,Activity activity,Fragment fragment,final int requestedData){

        // Method 0 is Volley's GET, so no body is sent (null).
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        VolleyLog.d("Get Miscellaneous","Success: "+response);
                        // Dispatch goes by the activity's runtime type, and each activity type has
                        // its own callback name; an activity of none of the three listed types
                        // gets only the debug log.
                        if(fragment !=null){

                        }
                        else if(activity instanceof CustomerAddEditActivity){
                            ((CustomerAddEditActivity) activity).onListResponse(response,requestedData);

                        }else if(activity instanceof SupplierAddEditActivity){
                            ((SupplierAddEditActivity) activity).getVolleySuccessCallback(response,requestedData);

                        }else if (activity instanceof ProductAddEditActivity) {
                            ((ProductAddEditActivity) activity).onSuccessResponse(response,requestedData);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get Miscellaneous","Error: "+error.getMessage());

                // Errors are forwarded by the same runtime-type check, here to the customer and
                // supplier activities.
                if(fragment !=null){

                }
                else if(activity instanceof CustomerAddEditActivity){
                    ((CustomerAddEditActivity) activity).onRequestError(error);

                }else if(activity instanceof SupplierAddEditActivity){
                    ((SupplierAddEditActivity) activity).onRequestError(error);

                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Referer is supplied by the caller for each request, and the other values are
                // fixed except Authorization, which is read from Session each time Volley calls
                // getHeaders.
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

    //mark: add/edit_base_request
    public static void submitBaseAddEdit(String url, final String referer, int requestMethod, JSONObject object, Fragment fragment, Activity activity,final int requestedData,String other){

        // Volley's method 3 (DELETE) is sent as 1 (POST) with the same body; every other method
        // value passes through unchanged.
        if(requestMethod==3)
            requestMethod = 1;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestMethod, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // On success the response and requestedData go to
                        // BaseAddEditActivity.onNumerationSaved, with false as its third argument.
                        if(fragment !=null){

                        }
                        else if(activity instanceof BaseAddEditActivity)
                            ((BaseAddEditActivity) activity).onNumerationSaved(response,requestedData,false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(fragment !=null){

                }
                else if(activity instanceof BaseAddEditActivity)
                    ((BaseAddEditActivity) activity).onDocumentError(error);
            }
        }){
            // An empty body counts as success here: new JSONObject("") would throw, so a
            // zero-length body reaches the listener as null instead of a ParseError, and
            // onNumerationSaved must accept null.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes with the charset named in Content-Type, falling back to UTF-8 when
                    // the header names none.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // A bad charset or a malformed non-empty body becomes a ParseError, which
                    // Volley delivers to the error listener and so to onDocumentError.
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
        // Nothing is sent until this enqueue; both listeners run later, after this method has
        // returned.
        VolleyManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }
}
