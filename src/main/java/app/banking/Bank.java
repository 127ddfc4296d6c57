/*
 * Holds one bank entry read from a JSON object for listing and picking. The constructor copies
 * each field through JsonWrapper and derives a numeric id from the string id, which getNumericId
 * hands to list code through Listable.
 */
package app.banking;

import app.util.JsonWrapper;

import app.contract2.Listable;

import org.json.JSONObject;

public class Bank implements Listable {

    private String id;
    private long numericId;
    private String name;
    private String bankCode;
    private String bic;
    private String location;
    private String logoSmallUrl;
    private String logoLargeUrl;

    public Bank(JSONObject object) {
        JsonWrapper wrapper = new JsonWrapper(object);
        id = wrapper.getString("id");
        numericId = toNumericId(id);
        name = wrapper.getString("name");
        bankCode = wrapper.getString("bankCode");
        bic = wrapper.getString("bic");
        location = wrapper.getString("location");
        logoLargeUrl = wrapper.getString("bankLogoLarge");
        logoSmallUrl = wrapper.getString("bankLogoSmall");
    }

    public String getBic() {
        return bic;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    public String getName() {
        return name;
    }

    /**
     * Strips the hyphens and takes String.hashCode, widened to long, so the value always fits in
     * an int. Example: "a-b" becomes "ab", and 97*31+98 = 3105. Distinct ids can share a value.
     */
    protected long toNumericId(String id) {
        return id.replace("-", "").hashCode();
    }

    @Override
    public String getId() {
        return id;
    }
}
