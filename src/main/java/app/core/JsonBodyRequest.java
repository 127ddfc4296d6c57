/*
 * Sends a string request whose body is a JSON text encoded as UTF-8. Headers given to the
 * constructor replace Volley's defaults entirely, and null means the defaults are used. The
 * content type is always reported as JSON, whatever the body holds.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

public class JsonBodyRequest extends com.android.volley.toolbox.StringRequest {
    String body;
    Map<String, String> headers;

    public JsonBodyRequest(int method, String url, Map<String, String> headers, String body, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.body = body;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A supplied map is used as it is, so any header the caller needs must already be in it.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public byte[] getBody() {
        try {
            // A missing body is sent as an empty payload, and the field stays set to the empty
            // text for later calls.
            if (null == body) {
                body = "";
            }
            // UTF-8 is a standard charset that every Java runtime supports, so the catch branch
            // below is not expected to run.
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    protected Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
        throw new AbstractMethodError();
    }
}
