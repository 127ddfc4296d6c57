/*
 * Read-only list row for a dunning level, built from one JSON object or parsed in bulk from an
 * array for the settings list.
 */
package app.dunning;

import app.contract2.Listable;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DunningItem implements Listable {

    private final long numericId;
    private final String key;

    private final String label;
    private final int daysTillAlert;
    private final double charge;

    private boolean active;

    //<editor-fold defaultstate="collapsed" desc="Constructor">

    public DunningItem(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);

        // The same id field is read twice: as a long for numericId, which the level adapter uses
        // as the stable row id, and as a string for the Listable key.
        numericId = wrapper.getLong("id");
        key = wrapper.getString("id");
        label = wrapper.getString("label");
        daysTillAlert = wrapper.getInt("daysTillAlert");
        charge = wrapper.getDouble("charge");
        active = wrapper.getBoolean("active");
    }

    public static ArrayList<DunningItem> parseList(JSONArray array) {
        ArrayList<DunningItem> list = new ArrayList<>();

        for (int i = 0; i < array.length(); ++i) {
            // optJSONObject yields null for entries that are not objects, so such entries are
            // skipped and the result can be shorter than the array. An empty array gives an empty
            // list.
            JSONObject json = array.optJSONObject(i);

            if (json != null) {
                list.add(new DunningItem(json));
            }
        }

        return list;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">

    @Override
    public long getNumericId() {
        return numericId;
    }

    @Override
    public String getId() {
        return key;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters">

    public double getCharge() {
        return charge;
    }

    public int getDaysTillAlert() {
        return daysTillAlert;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    //</editor-fold>
}
