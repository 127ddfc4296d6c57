/*
 * Turns a raw response body into a JSONObject, decoding it as UTF-8.
 */
package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@Deprecated
public class JsonBodyParser extends BodyParser<JSONObject> {

    @Override
    protected JSONObject parse(byte[] data) throws Exception {
        // An empty body yields an empty object instead of a parse error.
        if (data.length == 0) {
            return new JSONObject();
        } else {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        }
    }
}
