/*
 * Holds one usage tag with its id, tag text and amount, plus a numeric hashId derived from the id.
 */
package app.booking;

import app.util.JsonWrapper;

import java.io.Serializable;

import org.json.JSONObject;

public class UsageTagData implements Serializable {

    private final String usageTagId;
    private final long hashId;
    private final String tag;
    private final double amount;


    public UsageTagData(JSONObject item) {
        JsonWrapper json = new JsonWrapper(item);

        this.usageTagId = json.getString("usageTagId");
        this.hashId = toHashId(usageTagId);
        this.tag = json.getString("tag");
        this.amount = json.getDouble("amount");
    }

    /**
     * Hyphens are removed before String.hashCode, so ids that differ only in hyphens share a
     * hashId. The result never exceeds int range despite its long type.
     */
    protected long toHashId(String uuid) {
        return uuid.replace("-", "").hashCode();
    }
}
