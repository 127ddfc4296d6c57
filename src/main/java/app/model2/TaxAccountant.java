/*
 * Holds a tax accountant's link to this account, read from one JSON object. toString lists every
 * field, and getMbkUid's answer can be switched by development settings.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.development.DevelopmentSettings;
import app.util.JsonWrapper;

public class TaxAccountant {
    private final String consultantId;
    private final String clientId;
    private final String email;
    private final String mbkUid;
    private final boolean isAccessGranted;
    private final ArrayList<String> scopes;

    public TaxAccountant(JSONObject jsonObject) {
        JsonWrapper wrapper = new JsonWrapper(jsonObject);
        consultantId = wrapper.optString("consultantId", null);
        clientId = wrapper.optString("clientId", null);
        email = wrapper.optString("email", null);
        mbkUid = wrapper.optString("mbkUid", null);
        isAccessGranted = wrapper.getBoolean("isAccessGranted");
        scopes = wrapper.getStringList("scopes");
    }

    @Override
    public String toString() {
        return String.format(
                "TaxAccountant{consultantId: %s, clientId: %s, email: %s, mbkUid: %s, isAccessGranted: %b, scopes: %s}",
                consultantId,
                clientId,
                email,
                mbkUid,
                isAccessGranted,
                scopes
        );
    }

    public String getMbkUid() {
        // When development mode and the isMbkSync setting are both on, a fixed literal is returned
        // in place of the parsed value. Otherwise the parsed value is returned, which may be null
        // because optString was given null as its default.
        if (DevelopmentSettings.getInstance().isDevelopmentEnabled() && DevelopmentSettings.getInstance().isMbkSync()) {
            return "FakeMbkUid";
        }
        return mbkUid;
    }
}
