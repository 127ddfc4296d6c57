/*
 * Models one tenant the user can access, parsed from JSON singly or as an array, and derives
 * display text from it. getDisplayName picks the first non-empty of tenant name, company name and
 * a fixed label. getInitials feeds that name to the static buildInitials.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLog;
import app.util.JsonWrapper;

public class Tenant {
    private final int numericTenantId;
    private final String tenantId;
    private final String tenantUserId;
    private final String companyName;
    private final boolean isDefault;
    private final boolean isOwner;
    private final boolean isDemo;
    private String tenantName;

    public Tenant(JSONObject jsonObject) {
        JsonWrapper wrapper = new JsonWrapper(jsonObject);
        // The same "tenantId" key is read twice, once as an int here and once as a string below.
        this.numericTenantId = wrapper.getInt("tenantId");
        this.tenantId = wrapper.getString("tenantId");
        this.tenantUserId = wrapper.getString("tenantUserId");
        this.tenantName = wrapper.optString("tenantName", null);
        this.companyName = wrapper.optString("companyName", null);
        this.isDefault = wrapper.getBoolean("isDefault");
        this.isOwner = wrapper.getBoolean("isOwner");
        this.isDemo = wrapper.getBoolean("isDemo");
    }

    public static String buildInitials(boolean isDemo, String tenantName) {
        return buildInitials(isDemo, tenantName, "", "");
    }

    /**
     * A null tenantName gives no initials. An empty one falls back to firstname and lastname
     * joined by a space, so through the two-argument overload it ends as "". Demo tenants and
     * blank names also give "". Otherwise the first letters of the first and last words are used:
     * "acme trading co" gives "AC", and a single word "acme" gives "A". Trimming before the split
     * keeps both end words non-empty.
     */
    public static String buildInitials(boolean isDemo, String tenantName, String firstname, String lastname) {
        tenantName = tenantName == null ? "" : tenantName.isEmpty() ? firstname + " " + lastname : tenantName;
        String initials = "";
        if (!isDemo && !tenantName.trim().isEmpty()) {
            String[] tenantNames = tenantName.toUpperCase().trim().split(" ");
            try {
                if (tenantNames.length > 0) {
                    initials += tenantNames[0].substring(0, 1).toUpperCase();
                }
                if (tenantNames.length > 1) {
                    initials += tenantNames[tenantNames.length - 1].substring(0, 1).toUpperCase();
                }
            } catch (Exception error) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("Tenant", "buildInitials()", error);
                }
            }
        }
        return initials;
    }

    public static ArrayList<Tenant> fromJsonArray(JSONArray jsonArray) {
        ArrayList<Tenant> tenants = new ArrayList<>();
        // jsonArray must be non-null, since length() is called outside the try. An element whose
        // construction throws is logged when logging is on and left out, so the result can be
        // shorter than the array.
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                tenants.add(new Tenant(jsonArray.optJSONObject(i)));
            } catch (Exception error) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("Tenant", "fromJsonArray()", error);
                }
            }
        }
        return tenants;
    }

    @Override
    public String toString() {
        return String.format(
                "Tenant{id=%s, userId=%s, name='%s', companyName='%s', isDefault=%b, isOwner=%b, isDemo=%b}",
                tenantId,
                tenantUserId,
                tenantName,
                companyName,
                isDefault,
                isOwner,
                isDemo
        );
    }

    public int getNumericTenantId() {
        return numericTenantId;
    }

    public String getDisplayName() {
        return tenantName != null && !tenantName.isEmpty() ? tenantName : (companyName != null && !companyName.isEmpty() ? companyName : "Neuer Mandant");
    }

    /**
     * getDisplayName() is never empty, so the first/last-name fallback in buildInitials is not
     * reached from here.
     */
    public String getInitials() {
        return buildInitials(isDemo(), getDisplayName());
    }

    public boolean isDemo() {
        return isDemo;
    }
}
