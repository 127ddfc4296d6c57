/*
 * Holds a token and a timestamp, built from a string (timestamp 0) or from a user.
 */
package auth;

import app.model2.User;

public class Session {

	private final long timestamp;
	private final String token;

	public Session(String s) {
		timestamp = 0;
		token = s;
	}

	public Session(User u) {
		timestamp = u.getTenantId();
		token = u.getFullName();
	}

	public String getToken() {
		return token;
	}
}
