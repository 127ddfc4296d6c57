/*
 * Reduces a contact from several sources to the five values a contact list needs: numeric id,
 * string id, display name, search name and email. There is a constructor for JSON, Customer2,
 * Supplier2, User, User2 and another ContactSummary. They differ in how numericId is obtained: it
 * is derived through ListIdUtil for JSON and Customer2, and taken from the source otherwise.
 * Tenant.buildInitials fills searchName on every path.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Identifiable;
import app.contract2.ListIdUtil;
import app.contract2.Listable;
import app.util.JsonWrapper;

public class ContactSummary implements Identifiable, Listable {

    private final long numericId;
    private final String id;
    private final String displayName;
    private final String searchName;
    private final String email;

//    {
//        "id": "d2c75ded-1f5b-4119-96f1-4542552bfe22",
//        "accountingContactId": "d2c75ded-1f5b-4119-96f1-4542552bfe22",
//        "firstName": "...",
//        "lastName": "...",
//        "name": "",
//        "type": "CUSTOMER",
//        "email": "..."
//    }

    public ContactSummary(JSONObject json) {
        JsonWrapper data = new JsonWrapper(json);
        String companyName = data.getString("name");
        String firstName = data.getString("firstName");
        String lastName = data.getString("lastName");
        this.id = data.getString("id");
        this.numericId = toNumericId(id);
        // A non-empty company name wins. Otherwise first and last name are joined and trimmed, so
        // a contact with only a first name gets no trailing space.
        this.displayName = companyName.isEmpty() ? String.format("%s %s", firstName, lastName).trim() : companyName;
        this.searchName = Tenant.buildInitials(false, companyName, firstName, lastName);
        this.email = data.getString("email");
    }

    /**
     * Null input gives an empty list, and array entries that are not objects are skipped.
     */
    public static ArrayList<ContactSummary> parseList(JSONArray data) {
        ArrayList<ContactSummary> result = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject one = data.optJSONObject(i);
                if (one != null) {
                    result.add(new ContactSummary(one));
                }
            }
        }
        return result;
    }

    /**
     * numericId is the user's own id, and the string id is its decimal form. No email is taken
     * from User here, so email is set to an empty string.
     */
    public ContactSummary(User user) {
        this.numericId = user.getId();
        this.id = String.valueOf(user.getId());
        this.displayName = String.format("%s %s", user.getFirstName(), user.getLastName()).trim();
        this.searchName = Tenant.buildInitials(false, "", user.getFirstName(), user.getLastName());
        email = "";
    }

    public ContactSummary(Customer2 customer) {
        // Derived from the customer's string id, unlike the Supplier2 and User2 paths, which take
        // a precomputed numeric id.
        this.numericId = toNumericId(customer.getId());
        this.id = customer.getId();
        this.displayName = customer.getName();
        this.searchName = Tenant.buildInitials(false, displayName, customer.getFirstName(), customer.getLastName());
        this.email = customer.getEmail();
    }

    public ContactSummary(Supplier2 supplier) {
        this.numericId = supplier.getNumericId();
        this.id = supplier.getId();
        this.displayName = supplier.getName();
        this.searchName = Tenant.buildInitials(false, displayName, "", "");
        this.email = supplier.getEmail();
    }

    public ContactSummary(User2 user) {
        this.numericId = user.getNumericId();
        this.id = user.getId();
        this.displayName = user.getFullName();
        this.searchName = Tenant.buildInitials(false, displayName, "", "");
        this.email = user.getEmail();
    }

    /**
     * Copies all five fields. They are a long and immutable strings, so the copy is independent of
     * the original.
     */
    public ContactSummary(ContactSummary other) {
        this.numericId = other.numericId;
        this.id = other.id;
        this.displayName = other.displayName;
        this.searchName = other.searchName;
        this.email = other.email;
    }

    /**
     * Returns null for null JSON instead of constructing an object.
     */
    public static ContactSummary fromJsonOrNull(JSONObject json) {
        return json == null ? null : new ContactSummary(json);
    }

    public long toNumericId(String id) {
        return ListIdUtil.buildListId(this, id);
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    public String getSearchName() {
        return searchName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.format("Contact{id: %s, name: %s, email: %s}", id, displayName, email);
    }
}
