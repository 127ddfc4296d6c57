/*
 * Parses a contact setup response into immutable fields; only the required state is read back, and
 * BankAccountsAdapter uses it to choose between no warning (0), an optional-setup message (1) and
 * a mandatory one (2).
 */
package app.bank;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactSetupStatus {
    private final int contactSetupRequiredState;
    private final long expirationDate;
    private final String error;
    private final int errorCode;
    private final ArrayList<String> links;

    public ContactSetupStatus(JSONObject jsonObject) {
        JsonWrapper json = new JsonWrapper(jsonObject);
        contactSetupRequiredState = json.getInt("contactSetupRequiredState");
        expirationDate = json.getTimestamp("expirationDate");
        error = json.getString("error");
        errorCode = json.getInt("errorCode");
        links = json.getStringList("links");
    }

    public int getContactSetupRequiredState() {
        return contactSetupRequiredState;
    }
}
