/*
 * Holds the global email and push notification flags plus one ChannelSettings per key in
 * NOTIFICATION_KEYS, parsed from and written to the backend's JSON shape. The copy constructor,
 * reached through getItem, makes an independent snapshot. accepts then compares two instances and
 * reports whether anything changed, so a caller can keep an original next to an edited copy.
 */
package app.notification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;

public class NotificationSettings implements ItemFilter<NotificationSettings> {

    /**
     * Fixed list of template keys; the JSON constructor fills templates for exactly these, and
     * accepts compares only these.
     */
    public static final String[] NOTIFICATION_KEYS = {
            "sendNotificationDunningSent",
            "sendNotificationOfferAccepted",
            "sendNotificationDunningOverdue",
            "sendNotificationRecurringInvoiceSent",
            "sendNotificationAutobankingTanRequired",
            "sendNotificationDunningOverduePartially",
            "sendNotificationSubscriptionLimitationReminder"
    };

    private final HashMap<String, ChannelSettings> templates;
    private boolean email;
    private boolean push;

    public NotificationSettings(JSONObject json) {
        email = json.optBoolean("notificateEmail");
        push = json.optBoolean("notificatePush");

        templates = new HashMap<>();

        JSONObject templateMeta = json.optJSONObject("templateMeta");
        // Without a templateMeta object every key gets both channels off; with one, each key is
        // read on its own, and a key missing there also ends up off.
        if (templateMeta != null) {
            for (String key : NOTIFICATION_KEYS) {
                templates.put(key, new ChannelSettings(key, templateMeta));
            }
        } else {
            for (String key : NOTIFICATION_KEYS) {
                templates.put(key, new ChannelSettings(false, false));
            }
        }
    }


    @Override
    public boolean accepts(NotificationSettings input) {
        boolean isDirty = email != input.email || push != input.push;
        // The loop keeps going after a difference is found; the result is true if the global flags
        // or any template's channels differ.
        for (String key : NOTIFICATION_KEYS) {
            if (templates.containsKey(key) && input.templates.containsKey(key)) {
                ChannelSettings old = templates.get(key);
                ChannelSettings current = input.templates.get(key);
                if (old != null && current != null && old.accepts(current)) {
                    isDirty = true;
                }
            }
        }
        return isDirty;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        JSONObject templateMeta = new JSONObject();
        // Writes every entry of templates, which after construction holds exactly the
        // NOTIFICATION_KEYS set.
        for (Map.Entry<String, ChannelSettings> entry : templates.entrySet()) {
            templateMeta.put(entry.getKey(), entry.getValue().toJson());
        }

        result.put("notificateEmail", email).put("notificatePush", push).put("templateMeta", templateMeta);
        return result;
    }

    public NotificationSettings(NotificationSettings input) {
        email = input.email;
        push = input.push;

        templates = new HashMap<>();

        // Each ChannelSettings is copied through getItem, so setters on the copy leave the source
        // untouched.
        for (Map.Entry<String, ChannelSettings> entry : input.templates.entrySet()) {
            templates.put(entry.getKey(), entry.getValue().getItem());
        }
    }

    @Override
    public NotificationSettings getItem() {
        return new NotificationSettings(this);
    }

    public ChannelSettings getTemplate(String key) {
        return templates.get(key);
    }

    public boolean getEmail() {
        return email;
    }

    public boolean getPush() {
        return push;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setPush(boolean push) {
        this.push = push;
    }
}
