/*
 * Carries the login result from JSON: session token, email, account settings and the loggedIn and
 * demo flags; both flags read false when their keys are missing.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Serializable {
	private String token;
	private String email;
	private Settings settings;
	private boolean loggedIn;
	private boolean isDemo;

	public String getEmail() {
		return email;
	}

	public Settings getSettings() {
		return settings;
	}

	public String getToken() {
		return token;
	}

	public boolean isDemo() {
		return isDemo;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Jackson names properties after setters, so this binds the JSON key isDemo.
	 */
	public void setIsDemo(boolean isDemo) {
		this.isDemo = isDemo;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
