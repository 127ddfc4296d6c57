/*
 * Holds one cost/revenue tag with its id, tag text and amount, plus a numeric hashId derived from
 * the id string.
 */
package app.booking;

import app.util.JsonWrapper;

import java.io.Serializable;

import org.json.JSONObject;

public class CostRevenueTagData implements Serializable {

    private final String costRevenueTagId;
    private final long hashId;
    private String tag;
    private double amount;


    public CostRevenueTagData(JSONObject item) {
        JsonWrapper json = new JsonWrapper(item);

        this.costRevenueTagId = json.getString("costRevenueTagId");
        this.hashId = toHashId(costRevenueTagId);
        this.tag = json.getString("tag");
        this.amount = json.getDouble("amount");
    }

    /**
     * Removes hyphens and takes String.hashCode widened to long, so the value stays in int range
     * and distinct ids can collide. For example, "ab-c" and "abc" give the same hashId.
     */
    protected long toHashId(String uuid) {
        return uuid.replace("-", "").hashCode();
    }
}
