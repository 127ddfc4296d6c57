/*
 * Holds an editable export mail draft built from a backend export record. The constructor fills
 * the recipients, subject and body from the record and the accountant address, callers then edit
 * them, and toJson produces the body used for sending. The record id is kept apart and is not part
 * of that JSON.
 */
package app.accountant;

import android.content.Context;

import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountantExportMail
{

	private final String accountId;
	private ArrayList<String> recipients;
	private String subject;
	private String text;

	/**
	 * email must be non-null because isEmpty is called on it, and an empty string leaves the
	 * recipient list empty. The record's export period fills both the subject and the body string
	 * templates.
	 */
	public AccountantExportMail(Context ctx, String email, JSONObject data) {
		final JsonWrapper json = new JsonWrapper(data);
		accountId = json.getString("id");
		recipients = new ArrayList<>();
		if (!email.isEmpty()) recipients.add(email);
		String period = json.getString("exportPeriod");
		subject = ctx.getString(R.string.document_export_mail_subject_template, period);
		text = ctx.getString(R.string.document_export_mail_body_template, period);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject output = new JSONObject();
		output.put("recipients", new JSONArray(recipients));
		output.put("subject", subject);
		output.put("text", text);
		return output;
	}

	public void addRecipient(String email) {
		recipients.add(email);
	}

	public String getText() {
		return text;
	}

	public String getAccountId() {
		return accountId;
	}

	/**
	 * Returns the live list, so changes made through it show up in toJson.
	 */
	public ArrayList<String> getRecipients() {
		return recipients;
	}

	public String getSubject() {
		return subject;
	}

	public void removeRecipient(String email) {
		recipients.remove(email);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
