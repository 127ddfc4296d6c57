/*
 * Represents an industry selection as a group and name pair plus display labels. An instance can
 * be built empty, from a "group:name" string, or from a JSON object. parseList turns a JSON array
 * into instances and skips entries that fail to parse. An instance is complete only with both a
 * name and a label, and only the group and name are serialized back.
 */
package company2;

import app.model.LabeledItem;
import app.log.AppLog;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Industry implements LabeledItem {

    private final String group;
    private final String name;

    private final String label;
    private final String labelGroup;

    public Industry() {
        this.group = "";
        this.name = "";
        this.label = "";
        this.labelGroup = "";
    }

    /**
     * Example: "trade:retail" gives group "trade" and name "retail". The labels stay empty, so the
     * result is always incomplete. A value with no colon, or one ending in a colon, throws
     * ArrayIndexOutOfBoundsException at parts[1], and any text after a second colon is dropped.
     */
    public Industry(String value) {
        String[] parts = value.split(":");
        group = parts[0];
        name = parts[1];
        label = "";
        labelGroup = "";
    }

    /**
     * A failing entry is logged and skipped, so the list can be shorter than the array; an empty
     * array gives an empty list.
     */
    public static ArrayList<Industry> parseList(JSONArray list) {
        ArrayList<Industry> result = new ArrayList<>();
        for (int i = 0; i < list.length(); ++i) {
            try {
                result.add(new Industry(list.getJSONObject(i)));
            } catch (JSONException error) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("IndustryData", "loadList()", error);
                }
            }
        }
        return result;
    }

    public Industry(JSONObject json) {
        JsonWrapper data = new JsonWrapper(json);
        this.group = data.getString("group");
        this.name = data.getString("name");
        this.label = data.getString("label");
        this.labelGroup = data.getString("labelGroup");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", name);
        json.putOpt("group", group);
        return json;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        // Example: labelGroup "Trade" and label "Retail" give "Trade-Retail".
        return labelGroup + "-" + label;
    }

    public String getName() {
        return name;
    }

    public  boolean isIncomplete() {
        return name.isEmpty() || label.isEmpty();
    }

    /**
     * Uses the same group:name form that the string constructor parses.
     */
    public String getKey() {
        return group  + ":" + name;
    }

}
