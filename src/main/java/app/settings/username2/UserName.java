package app.settings.username2;

import app.util.JsonWrapper;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First and last name of a user, read from and written to JSON, with copying and change detection
 * for the editing view model.
 */
public class UserName implements ItemFilter<UserName> {
    private String firstName;
    private String lastName;

    public UserName(JSONObject json) {
        JsonWrapper jw = new JsonWrapper(json);
        firstName = jw.getString("firstName");
        lastName = jw.getString("lastName");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("firstName", firstName)
                .put("lastName", lastName);
    }

    public UserName(UserName item) {
        this.firstName = item.firstName;
        this.lastName = item.lastName;
    }

    /**
     * Returns true when either name differs from the given item, so a false result means nothing
     * was edited.
     */
    @Override
    public boolean accepts(UserName item) {
        return !firstName.equals(item.firstName)
                || !lastName.equals(item.lastName);
    }

    /**
     * Returns a new copy, so later setter calls do not alter the snapshot.
     */
    @Override
    public UserName getItem() {
        return new UserName(this);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
