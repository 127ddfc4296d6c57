/*
 * Fetches a response body as raw bytes through Volley, with caching turned off. The constructor
 * keeps the success listener, and each send builds fresh headers that carry the current session's
 * authorization value. When the response arrives, parsing stores the response headers in a public
 * field before the bytes reach the listener, so callers can read them inside the listener.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.account.Session;
import com.android.volley.Request;
import com.android.volley.Response;

public class ByteArrayRequest extends Request<byte[]> {
    public Map<String, String> responseHeaders;

    private final Response.Listener<byte[]> listener;
    private Context context;

    public ByteArrayRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener, Context context) {
        super(method, mUrl, errorListener);
        // Every download goes to the network; no cached copy is stored or reused.
        setShouldCache(false);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Set during parsing, so the field is filled before deliverResponse runs.
        responseHeaders = response.headers;
        return Response.success(response.data,
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Origin", "https://portal.example");
        headers.put("X-Invoiz-Client", "android");
        // Read from the session on every send, so a retried or later request uses the token
        // current at that moment.
        headers.put("Authorization", Session.getInstance().getAuthHeader());
        return headers;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
