package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.account.Session;
import u1.l;
import u1.n_2;

/**
 * Request whose response is the raw body bytes. Response headers are stored in the public field.
 */
public class ByteArrayRequest extends l<byte[]> {
    public Map<String, String> responseHeaders;

    private final n_2.b_2<byte[]> listener;
    private Context context;

    public ByteArrayRequest(int method, String mUrl, n_2.b_2<byte[]> listener,
                            n_2.a_2 errorListener, Context context) {
        super(method, mUrl, errorListener);
        Y(false);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected n_2<byte[]> T(u1.i_2 response) {
        responseHeaders = response.c;
        return n_2.c(response.b,
                v1.d_2.a(response));
    }

    @Override
    protected Map<String, String> p() throws u1.a_2 {
        // A new map is built on every call, so the authorization value is read from the current
        // session each time.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Origin", "https://portal.example");
        headers.put("X-Invoiz-Client", "android");
        headers.put("Authorization", Session.getInstance().getAuthHeader());
        return headers;
    }

    @Override
    protected void f(byte[] response) {
        listener.f0(response);
    }
}
