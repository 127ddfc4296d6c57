/*
 * Holds the email and push flags of one notification channel. The flags are read from and written
 * to a JSON object keyed "email" and "push", and the class supports copying and change detection
 * through ItemFilter.
 */
package app.notification;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;

public class ChannelSettings implements ItemFilter<ChannelSettings> {

    private boolean email;
    private boolean push;

    public ChannelSettings(boolean email, boolean push) {
        this.email = email;
        this.push = push;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("email", email);
        json.put("push", push);
        return json;
    }

    public ChannelSettings(String key, JSONObject json) {
        // If the key is absent both flags stay false; a missing field inside the object also reads
        // as false.
        JSONObject data = json.optJSONObject(key);
        if (data != null) {
            email = data.optBoolean("email");
            push = data.optBoolean("push");
        }
    }

    @Override
    public boolean accepts(ChannelSettings input) {
        // True when either flag differs from the input's, which is how an edited copy is told
        // apart from its original.
        return email != input.email || push != input.push;
    }

    @Override
    public ChannelSettings getItem() {
        return new ChannelSettings(email, push);
    }

    public boolean isEmailEnabled() {
        return email;
    }

    public boolean isPushEnabled() {
        return push;
    }

    public void setEmailEnabled(boolean email) {
        this.email = email;
    }

    public void setPushEnabled(boolean push) {
        this.push = push;
    }
}
