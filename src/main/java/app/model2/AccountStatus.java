/*
 * Reads an account's status from a JSON object through JsonWrapper and exposes the values through
 * getters. Every field is final and set once in the constructor.
 */
package app.model2;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class AccountStatus {
    private final boolean confirmedEmail;
    private final String email;
    private final boolean onboardingFinished;
    private final boolean avvAccepted;
    private final String avvAcceptedFor;
    private final long avvAcceptedAt;

    public AccountStatus(final JSONObject obj) {
        final JsonWrapper data = new JsonWrapper(obj);
        this.confirmedEmail = data.getBoolean("hasConfirmedEmail");
        this.email = data.getString("email");
        this.onboardingFinished = data.getBoolean("onboardingFinished");
        // The AVV acceptance flag, its target and its timestamp all come from this nested "avv"
        // object rather than from the top-level object.
        final JsonWrapper avv = data.getJsonWrapper("avv");
        this.avvAccepted = avv.getBoolean("isAccepted");
        this.avvAcceptedFor = avv.getString("acceptedFor");
        this.avvAcceptedAt = avv.getTimestamp("acceptedAt");
    }

    public long getAvvAcceptedAt() {
        return avvAcceptedAt;
    }

    public String getAvvAcceptedFor() {
        return avvAcceptedFor;
    }

    public boolean isAvvAccepted() {
        return avvAccepted;
    }

    public boolean isOnboardingFinished() {
        return onboardingFinished;
    }

    public boolean hasConfirmedEmail() {
        return confirmedEmail;
    }
}
