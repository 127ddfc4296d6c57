/*
 * Holds an email address and its typed confirmation for the change-email form, turns them into the
 * request body, and compares copies to detect edits.
 */
package app.settings.myself;

import app.contract2.ItemFilter;

import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailModel implements ItemFilter<EmailModel> {

	private String email;
	private String emailApprove;

	public EmailModel() {
		this.email = "";
		this.emailApprove = "";
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject()
			.put("email", this.email)
			.put("emailApprove", this.emailApprove);
	}

	/**
	 * Only the account email is read, from the key accountEmail; the confirmation always starts
	 * empty.
	 */
	public EmailModel(JSONObject json) {
		JsonWrapper wrapper = new JsonWrapper(json);
		this.email = wrapper.getString("accountEmail");
		this.emailApprove = "";
	}

	public EmailModel(EmailModel model) {
		this.email = model.email;
		this.emailApprove = model.emailApprove;
	}

	@Override
	public boolean accepts(EmailModel model) {
		return !this.email.equals(model.email) || !this.emailApprove.equals(model.emailApprove);
	}

	@Override
	public EmailModel getItem() {
		return new EmailModel(this);
	}

	public String getEmail() {
		return this.email;
	}

	public String getEmailApprove() {
		return this.emailApprove;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailApprove(String emailApprove) {
		this.emailApprove = emailApprove;
	}
}
