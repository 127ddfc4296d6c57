/*
 * Models a user account with email, names, role list, status and locked flag. It is parsed from
 * JSON, copied, passed through Parcel and Bundle, and serialized back to JSON for editing. Email,
 * names, roles and the locked flag can change after construction. setRole keeps the ADMIN role
 * exclusive, and accepts reports whether an edited copy differs from the original. The numeric
 * list id is derived from the string id through ListIdUtil when parsing JSON.
 */
package app.model2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.ItemFilter;
import app.contract2.Listable;
import app.contract2.ListIdUtil;
import app.util.JsonWrapper;

public class User2 implements Parcelable, ItemFilter<User2>, Listable, BundleSource {

    /**
     * Set from id through computeNumericId in the JSON constructor, and copied as is by the copy
     * and Parcel constructors.
     */
    private final long numericId;
    private final String id;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * The list object is final but its contents change through setRole.
     */
    private final ArrayList<String> roles;
    private final long invitationDate;
    private final long lastLogin;
    private final String status;
    private boolean locked;

    /**
     * Empty user with "" instead of null in every string. accepts, getFullName and toJson
     * then work before any data is set, and isIdEmpty returns true.
     */
    public User2() {
        this.numericId = 0;
        this.id = "";
        this.email = "";
        this.firstName = "";
        this.lastName = "";
        this.roles = new ArrayList<>();
        this.invitationDate = 0;
        this.lastLogin = 0;
        this.status = "";
        this.locked = false;
    }

    /**
     * Keeps only entries that are JSON objects. A null array gives an empty list.
     */
    public static ArrayList<User2> parseList(JSONArray array) {
        ArrayList<User2> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    result.add(new User2(object));
                }
            }
        }
        return result;
    }

    /**
     * Returns a string resource id. The locked flag overrides status, so an "active" user who is
     * locked gets state_locked, and an unlisted status maps to unknown.
     */
    public int getStatusLabel() {
        int label;
        switch (status) {
            case "active":
                label = R.string.status_active;
                break;
            case "invited":
                label = R.string.status_invited;
                break;
            default:
                label = R.string.unknown;
        }
        if (isLocked()) {
            label = R.string.state_locked;
        }
        return label;
    }

    /**
     * ADMIN excludes all other roles. For roles [SALES, FINANCE], selecting ADMIN gives [ADMIN],
     * and selecting SALES afterwards gives [SALES]. Selecting a role already held changes nothing,
     * so no duplicates are added. Deselecting removes only that role.
     */
    public void setRole(boolean selected, String role) {
        if (selected) {
            if (!hasRole(role)) {
                if ("ADMIN".equals(role)) {
                    roles.clear();
                } else {
                    roles.remove("ADMIN");
                }
                roles.add(role);
            }
        } else {
            roles.remove(role);
        }
    }

    /**
     * Serializes only the editable fields: email, names and roles as a JSON array. id, status,
     * dates and the locked flag are left out.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("email", email)
                .put("firstName", firstName)
                .put("lastName", lastName)
                .put("roles", new JSONArray(roles));
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", getId());
        bundle.putString("type", "user");
        bundle.putParcelable("data", this);
        return bundle;
    }

    // Returns true when email, names or roles differ from the given item.
    @Override
    public boolean accepts(User2 item) {
        // The size check first catches most role changes without building strings.
        boolean differ = !email.equals(item.email)
                || !firstName.equals(item.firstName)
                || !lastName.equals(item.lastName)
                || roles.size() != item.roles.size();
        // With equal sizes, roles are compared in list order through comma-joined strings, so
        // [SALES, FINANCE] and [FINANCE, SALES] count as different.
        if (!differ) {
            String rolesBefore = TextUtils.join(",", roles);
            String rolesItem = TextUtils.join(",", item.roles);
            differ = !rolesBefore.equals(rolesItem);
        }
        return differ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.numericId);
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeStringList(this.roles);
        dest.writeLong(this.invitationDate);
        dest.writeLong(this.lastLogin);
        dest.writeString(this.status);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
    }

    /**
     * Returns localized text for one role key. Any unlisted role maps to the unknown string.
     */
    public String getRoleLabel(Context context, String role) {
        int labelRes;
        switch (role) {
            case "ADMIN":
                labelRes = R.string.role_admin;
                break;
            case "OWNER":
                labelRes = R.string.role_owner;
                break;
            case "SALES":
                labelRes = R.string.role_sales;
                break;
            case "FINANCE":
                labelRes = R.string.role_finance;
                break;
            case "TAX_CONSULTANT":
                labelRes = R.string.role_tax_consultant;
                break;
            default:
                labelRes = R.string.unknown;
                break;
        }
        return context.getString(labelRes);
    }

    /**
     * Labels appear in role-list order, separated by ", ". An empty role list gives an empty
     * string.
     */
    public String getRolesLabel(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        for (String role : roles) {
            labels.add(getRoleLabel(context, role));
        }
        return TextUtils.join(", ", labels);
    }

    public User2(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        this.id = j.getString("id");
        // id must be assigned before this call, which passes it and this partly built object to
        // ListIdUtil.buildListId.
        this.numericId = computeNumericId(this.id);
        this.email = j.getString("email");
        this.firstName = j.getString("firstName");
        this.lastName = j.getString("lastName");
        // Roles come from the singular key "role", whereas toJson writes them under "roles".
        this.roles = j.getStringList("role");
        this.invitationDate = j.getTimestamp("invitationDate");
        this.lastLogin = j.getTimestamp("lastLogin");
        this.status = j.getString("status");
        this.locked = j.getBoolean("isLocked");
    }

    /**
     * The roles list is copied into a new ArrayList, so setRole on the copy leaves the original's
     * roles unchanged. The strings are shared, which is safe because strings are immutable.
     */
    public User2(User2 user2) {
        this.numericId = user2.numericId;
        this.id = user2.id;
        this.email = user2.email;
        this.firstName = user2.firstName;
        this.lastName = user2.lastName;
        this.roles = new ArrayList<>(user2.roles);
        this.invitationDate = user2.invitationDate;
        this.lastLogin = user2.lastLogin;
        this.status = user2.status;
        this.locked = user2.locked;
    }

    public boolean hasRole(String role) {
        return this.roles.contains(role);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Treats null and "" alike. The no-argument constructor therefore counts as empty.
     */
    public boolean isIdEmpty() {
        return id == null || id.isEmpty();
    }

    public boolean isOwner() {
        return this.roles.contains("OWNER");
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Reads fields in the order writeToParcel wrote them, with the locked flag restored from a
     * byte that is not 0.
     */
    protected User2(Parcel in) {
        this.numericId = in.readLong();
        this.id = in.readString();
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.roles = in.createStringArrayList();
        this.invitationDate = in.readLong();
        this.lastLogin = in.readLong();
        this.status = in.readString();
        this.locked = in.readByte() != 0;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    /**
     * Delegates to ListIdUtil.buildListId with this object and the given id. The JSON constructor
     * calls it before the other fields are set.
     */
    public long computeNumericId(String itemId) {
        return ListIdUtil.buildListId(this, itemId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public User2 getItem() {
        return new User2(this);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * trim removes the joining space when a name part is empty. For example, first name "" and
     * last name "Doe" give "Doe".
     */
    public String getFullName() {
        return String.format("%s %s", firstName, lastName).trim();
    }

    /**
     * Returns the live list, so changes made through it alter this user's roles directly.
     */
    public ArrayList<String> getRoles() {
        return roles;
    }

    public static final Creator<User2> CREATOR = new Creator<User2>() {
        @Override
        public User2 createFromParcel(Parcel source) {
            return new User2(source);
        }

        @Override
        public User2[] newArray(int size) {
            return new User2[size];
        }
    };
}
