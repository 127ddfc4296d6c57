/*
 * Holds a redirect request parsed from JSON. The constructor logs the raw object, then reads
 * expires, redirectUri and token through JsonWrapper. Only redirectUri has a getter. Being
 * Serializable, instances can be written with Java serialization.
 */
package auth2;

import app.log.AppLog;
import app.util.JsonWrapper;

import java.io.Serializable;

import org.json.JSONObject;

public class RedirectRequest implements Serializable {
	
	private long expires;
	private String redirectUri;
	private String token;
	
	public RedirectRequest(JSONObject data) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("ProvideRedirectRequest", String.format("ProvideRedirectRequest(data) => %s", 
					data == null? "null" : data.toString()));
		}
		JsonWrapper json = new JsonWrapper(data);
		// expires is read through getTimestamp as a long.
		expires     = json.getTimestamp("expires");
		redirectUri = json.getString("redirectUri");
		token       = json.getString("token");
	}
	
	public String getRedirectUri() {
		return redirectUri;
	}

}
