/*
 * Splits a token on dots, decodes its first two segments as URL-safe Base64 UTF-8 JSON into a
 * header and a payload, and serves payload values by name; on any failure it logs and keeps empty
 * objects, so claim lookups return an empty string.
 */
package jwt;

import android.util.Base64;

import app.log.AppLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JsonWebToken {
  private final JSONObject header;
  private final JSONObject payload;

  public JsonWebToken(final String wsToken) {
    JSONObject jObjHead=new JSONObject();
    JSONObject jObjPayload=new JSONObject();
    try {
      final String[] wsTokenParts=wsToken.split("\\.");
      jObjHead=new JSONObject(new String(Base64.decode(wsTokenParts[0],Base64.URL_SAFE),StandardCharsets.UTF_8));
      // If only this second segment fails, the header stays parsed while the payload remains
      // empty.
      jObjPayload=new JSONObject(new String(Base64.decode(wsTokenParts[1],Base64.URL_SAFE),StandardCharsets.UTF_8));
    } catch (final Exception ex) {
      if (AppLog.isLoggingEnabled()) AppLog.debugWithThrowable("JsonWebToken","CONSTRUCTOR()",ex);
    }
    this.header=jObjHead;
    this.payload=jObjPayload;
  } // JsonWebToken
  public String getClaim(final String claim) {
    return this.payload.optString(claim,"");
  } // getClaim
} // JsonWebToken
