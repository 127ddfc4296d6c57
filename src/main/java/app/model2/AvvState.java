package app.model2;

import com.renrarex.online.core.App;

import org.json.JSONObject;

/**
 * State of the AVV as reported by the backend; isOk() tells whether it is "ok".
 */
public class AvvState {

    /**
     * Evaluated once when the class is loaded. A later change in App.isEnabled() does not change
     * the path.
     */
    public static final String STATE_PATH = App.isEnabled() ? "auth/vendoraccount/avv/state" : "avv/state";

    String state;

    public AvvState(JSONObject json) {
        state = json.optString("state");
    }

    /**
     * Only the exact string "ok" counts. A missing state never does.
     */
    public boolean isOk() {
        return "ok".equals(state);
    }
}
