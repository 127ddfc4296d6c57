/*
 * Holds the single allowSupportLogin flag, read from and written to JSON under that key. getItem
 * returns a copy made by the copy constructor, and accepts is true only when the other settings
 * hold a different flag value.
 */
package app.privacy;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettings
	implements ItemFilter<PrivacySettings>
{
	private boolean allowSupportLogin;

	public PrivacySettings(JSONObject json)
	{
		// optBoolean gives false when the key is missing.
		allowSupportLogin = json.optBoolean("allowSupportLogin");
	}

	public JSONObject toJson() throws JSONException
	{
		return new JSONObject()
			.put("allowSupportLogin", allowSupportLogin)
		;
	}

	public PrivacySettings(PrivacySettings other)
	{
		allowSupportLogin = other.allowSupportLogin;
	}

	@Override // ItemFilter<PrivacySettings>
	public PrivacySettings getItem()
	{
		return new PrivacySettings(this);
	}

	@Override // ItemFilter<PrivacySettings>
	public boolean accepts(PrivacySettings other)
	{
		return allowSupportLogin != other.allowSupportLogin;
	}

	public boolean getAllowSupportLogin()
	{
		return allowSupportLogin;
	}

	public void setAllowSupportLogin(boolean allowSupportLogin)
	{
		this.allowSupportLogin = allowSupportLogin;
	}
}
