/*
 * Mutable form state for account deletion, defaulting to no forced deletion and an empty
 * confirmation and reason. toJson sends only forceDeletion and reason. The confirmation text stays
 * local, where the view model compares it.
 */
package app.settings5;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDeletion {
    private boolean forceDeletion = false;
    private String confirmation = "";
    private String reason = "";

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("forceDeletion", this.forceDeletion)
                .put("reason", this.reason);
    }

    public String getConfirmation() {
        return this.confirmation;
    }

    public boolean isForceDeletion() {
        return this.forceDeletion;
    }

    public String getReason() {
        return this.reason;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public void setForceDeletion(boolean forceDeletion) {
        this.forceDeletion = forceDeletion;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
