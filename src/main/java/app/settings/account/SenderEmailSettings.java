/*
 * Holds the account's sender display name and address as read from and written back to the JSON
 * settings object, using the same two keys in both directions. getItem hands out an independent
 * copy, and accepts compares two instances field by field, so a copy taken before editing can
 * later show whether anything was changed.
 */
package app.settings.account;

import app.util.JsonWrapper;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderEmailSettings implements ItemFilter<SenderEmailSettings> {
    private String senderEmailName;
    private String senderEmail;

    public SenderEmailSettings(final JSONObject json) {
        final JsonWrapper wrapper = new JsonWrapper(json);
        senderEmailName = wrapper.getString("senderEmailName");
        senderEmail = wrapper.getString("senderEmail");
    }

    /**
     * Copies both fields and is used by getItem, so edits made through the setters on one instance
     * leave the other untouched.
     */
    public SenderEmailSettings(final SenderEmailSettings other) {
        senderEmailName = other.senderEmailName;
        senderEmail = other.senderEmail;
    }

    public String getSenderEmail() { return senderEmail; }
    public String getSenderEmailName() { return senderEmailName; }

    public void setSenderEmail(final String value) { senderEmail = value; }
    public void setSenderEmailName(final String value) { senderEmailName = value; }

    // True when any field differs from the other instance.
    @Override
    public boolean accepts(final SenderEmailSettings other) {
        return !senderEmailName.equals(other.senderEmailName)
                || !senderEmail.equals(other.senderEmail)
                ;
    }

    @Override
    public SenderEmailSettings getItem() {
        return new SenderEmailSettings(this);
    }

    /**
     * Writes the same two keys that the JSON constructor reads.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("senderEmailName", senderEmailName);
        json.put("senderEmail", senderEmail);

        return json;
    }
}
