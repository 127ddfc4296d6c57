/*
 * Carries values that Gson fills from the keys in the @SerializedName annotations, exposed only
 * through getters. The Jackson annotation makes Jackson skip unknown keys if it maps this class.
 * The primitive fields canCancel, inputNeeded, inputStorable and version read false or 0 when
 * their key is absent, so an absent key and an explicit false or 0 look the same to callers.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProvideUniversalRequest implements Serializable
{
	/**
	 * The getter returns this array itself, not a copy, so a caller that writes into it changes
	 * the request.
	 */
	@SerializedName("buttons")
	private String[] buttons;
	@SerializedName("canCancel")
	private boolean canCancel;
	@SerializedName("contentObject")
	private String contentObject;
	@SerializedName("contentObjectType")
	private String contentObjectType;
	@SerializedName("expires")
	private String expires;
	@SerializedName("fallbackUri")
	private String fallbackUri;
	@SerializedName("inputNeeded")
	private boolean inputNeeded;
	@SerializedName("inputStorable")
	private boolean inputStorable;
	@SerializedName("message")
	private String message;
	/**
	 * Declared as Object[], so Gson fills each element with its generic types: a JSON object
	 * becomes a map, a number becomes a Double, and text becomes a String.
	 */
	@SerializedName("selections")
	private Object[] selections;
	@SerializedName("token")
	private String token;
	@SerializedName("version")
	private int version;

	public String[] getButtons()
	{
		return buttons;
	}

	public String getContentObject()
	{
		return contentObject;
	}

	public String getContentObjectType()
	{
		return contentObjectType;
	}

	public String getExpires()
	{
		return expires;
	}

	public String getFallbackUri()
	{
		return fallbackUri;
	}

	public String getMessage()
	{
		return message;
	}

	public Object[] getSelections()
	{
		return selections;
	}

	public String getToken()
	{
		return token;
	}

	public int getVersion()
	{
		return version;
	}

	public boolean isCanCancel()
	{
		return canCancel;
	}

	public boolean isInputNeeded()
	{
		return inputNeeded;
	}

	public boolean isInputStorable()
	{
		return inputStorable;
	}
}
