/*
 * Models a dunning notice parsed from JSON: its charge, date, alert delay, email text, document
 * id, path and a list of dunning positions. The positions come from the nested
 * DunningPosition.parseList, which follows the same rules as the outer parseList. ReminderLabels
 * separately turns a reminder type string into a localized label through Android string resources.
 */
package app.model2;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class DunningNotice {

    private final String id;
    private final double charge;
    private final long date;
    private final int daysTillAlert;
    private final String emailText;
    private final String dunningDocumentId;
    private final ArrayList<DunningPosition> positions;
    private final ArrayList<String> path;

    public DunningNotice(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        id = j.getString("id");
        charge = j.getDouble("charge");
        date = j.getTimestamp("date");
        daysTillAlert = j.getInt("daysTillAlert");
        emailText = j.getString("emailText");
        dunningDocumentId = j.getString("dunningDocumentId");
        // Builds the positions through the nested parser, so a missing or null array yields an
        // empty list rather than null.
        positions = DunningPosition.parseList(j.getJsonArray("positions"));
        path = j.getStringList("path");
    }

    /**
     * Walks the array by index and keeps only entries that are JSON objects. For example, [{…}, 5,
     * {…}] gives two notices, and a null array gives an empty list.
     */
    public static ArrayList<DunningNotice> parseList(JSONArray array) {
        ArrayList<DunningNotice> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    result.add(new DunningNotice(object));
                }
            }
        }
        return result;
    }

    /**
     * One position of a notice, carrying its id and the dunning level as a raw string.
     */
    public static class DunningPosition {

        private final String id;
        private final String dunningLevel;

        public DunningPosition(JSONObject json) {
            JsonWrapper j = new JsonWrapper(json);
            id = j.getString("id");
            dunningLevel = j.getString("dunningLevel");
        }

        public static ArrayList<DunningPosition> parseList(JSONArray array) {
            ArrayList<DunningPosition> result = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        result.add(new DunningPosition(object));
                    }
                }
            }
            return result;
        }

        public String getDunningLevel() {
            return dunningLevel;
        }
    }

    /**
     * Resolves reminder type keys to user-facing text. The level strings from
     * DunningPosition.getDunningLevel are a likely input.
     */
    public static class ReminderLabels {

        /**
         * Looks up the resource id first, then resolves it against the given Context, so the text
         * follows that context's locale.
         */
        public static String getReminderText(Context context, String type) {
            return context.getString(getReminderLabelRes(type));
        }

        private static int getReminderLabelRes(String type) {
            switch (type) {
                case "firstReminder":
                    return R.string.first_reminder;
                case "secondReminder":
                    return R.string.second_reminder;
                case "lastReminder":
                    return R.string.last_reminder;
                case "paymentReminder":
                // "paymentReminder" and any unrecognized type share this branch, so an unknown
                // type still yields the payment reminder label rather than failing.
                default:
                    return R.string.payment_reminder;
            }
        }
    }

    public double getCharge() {
        return charge;
    }

    public String getEmailText() {
        return emailText;
    }

    public String getId() {
        return id;
    }

    public ArrayList<DunningPosition> getPositions() {
        return positions;
    }
}
