package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import u1.n_2;
import u1.t_2;

public class JsonBodyRequest extends v1.k_2 {
    String body;

    public JsonBodyRequest(int method, String url, Map<String, String> headers, String body, n_2.b_2<String> responseListener, n_2.a_2 errorListener) {
        super(method, url, responseListener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] j() {
        try {
            if (null == body) {
                body = "";
            }
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            t_2.f("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

    @Override
    public String k() {
        return "application/json";
    }

    protected n_2 T(u1.i_2 response) {
        throw new AbstractMethodError();
    }
}
