/*
 * Reads values from an org.json JSONObject with type coercion and without exceptions. Each getX
 * calls optX with a default chosen by nullDefaults: null when it is set, otherwise 0, false, "" or
 * a new empty container. optX tries the exact type first, then any Number, then parsing a String,
 * and keeps the default when none fits. The static helpers read the "data" and "meta" members of a
 * response and always return non-null objects or arrays.
 */
package app.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
    private final JSONObject json;
    /**
     * Selects every getX default: true gives null, false gives zero, false, "" or an empty
     * container.
     */
    private final boolean nullDefaults;

    public JsonWrapper(JSONObject json) {
        this(json, false);
    }

    public JsonWrapper(JSONObject json, boolean nullDefaults) {
        // A null object is replaced by an empty one, so later opt calls always have an object to
        // read.
        this.json = json == null ? new JSONObject() : json;
        this.nullDefaults = nullDefaults;
    }

    public JsonWrapper(String jsonString, boolean nullDefaults) {
        JSONObject json = new JSONObject();
        // Null, empty or malformed text silently produces an empty object.
        if (jsonString != null && !jsonString.isEmpty())
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException ignored) {
            }
        this.json = json;
        this.nullDefaults = nullDefaults;
    }

    public static JSONArray getDataArray(JSONObject json) {
        JSONArray data = null;
        if (json != null)
            data = json.optJSONArray("data");
        // A missing "data" member, or one that is not an array, gives a new empty array that is
        // not attached to json.
        return data == null ? new JSONArray() : data;
    }

    public static JSONObject getData(JSONObject json) {
        return getChildObject(json, "data");
    }

    protected static JSONObject getChildObject(JSONObject json, final String name) {
        JSONObject data = null;
        if (json != null)
            data = json.optJSONObject(name);
        // Returns a new empty object when json is null or the member is missing or not an object.
        // Callers can therefore chain reads without null checks.
        return data == null ? new JSONObject() : data;
    }

    /** The "data" object of a backend answer (as getData). */
    public static JSONObject parseObject(JSONObject json) {
        return getData(json);
    }

    public static JSONObject getMeta(JSONObject json) {
        return getChildObject(json, "meta");
    }

    public Boolean getBoolean(String name) {
        return optBoolean(name, nullDefaults ? null : false);
    }

    public Boolean optBoolean(String name, Boolean defaultValue) {
        Boolean result = defaultValue;
        Object value = json.opt(name);
        if (value instanceof Boolean)
            result = (Boolean)value;
        else if (value instanceof String) {
            // Only "true" and "false" strings, in any case, are converted; text like "yes" or "1"
            // keeps the default.
            if ("true".equalsIgnoreCase((String)value))
                result = true;
            else if ("false".equalsIgnoreCase((String)value))
                result = false;
        }

        return result;
    }

    public Double getDouble(String name) {
        return optDouble(name, nullDefaults ? null : 0.0);
    }

    public Double optDouble(String name, Double defaultValue) {
        Double result = defaultValue;
        Object value = json.opt(name);
        // Other numbers are widened and numeric strings parsed ("2.5" gives 2.5); a string that
        // fails to parse keeps the default.
        if (value instanceof Double)
            result = (Double)value;
        else if (value instanceof Number)
            result = ((Number)value).doubleValue();
        else if (value instanceof String)
            try {
                result = Double.valueOf((String)value);
            } catch (NumberFormatException ignored) {
            }

        return result;
    }

    public Integer getInt(String name) {
        return optInt(name, nullDefaults ? null : 0);
    }

    public Integer optInt(String name, Integer defaultValue) {
        Integer result = defaultValue;
        Object value = json.opt(name);
        if (value instanceof Integer)
            result = (Integer)value;
        else if (value instanceof Number)
            result = ((Number)value).intValue();
        else if (value instanceof String)
            try {
                // Strings are parsed as double and then truncated: "3.9" gives 3 and "-3.9" gives
                // -3.
                result = (int)Double.parseDouble((String)value);
            } catch (NumberFormatException ignored) {
            }

        return result;
    }

    public JSONArray getJsonArray(String name) {
        return optJsonArray(name, nullDefaults ? null : new JSONArray());
    }

    public JSONArray optJsonArray(String name, JSONArray defaultValue) {
        JSONArray result = json.optJSONArray(name);
        return result != null ? result : defaultValue;
    }

    public JsonWrapper getJsonWrapper(String name) {
        // A nested object is wrapped with nullDefaults false, whatever this wrapper's own setting
        // is.
        return optJsonWrapper(name, nullDefaults ? null : new JsonWrapper(new JSONObject()));
    }

    public JsonWrapper optJsonWrapper(String name, JsonWrapper defaultValue) {
        JsonWrapper result = defaultValue;
        Object value = json.opt(name);
        // A member that is not an object, such as a string or an array, leaves the default.
        if (value instanceof JSONObject)
            result = new JsonWrapper((JSONObject)value);
        return result;
    }

    public JSONObject getJsonObject(String name) {
        return optJsonObject(name, nullDefaults ? null : new JSONObject());
    }

    public JSONObject optJsonObject(String name, JSONObject defaultValue) {
        JSONObject result = json.optJSONObject(name);
        return result != null ? result : defaultValue;
    }

    public Long getLong(String name) {
        return optLong(name, nullDefaults ? null : 0L);
    }

    public Long optLong(String name, Long defaultValue) {
        Long result = defaultValue;
        Object value = json.opt(name);
        if (value instanceof Long)
            result = (Long)value;
        else if (value instanceof Number)
            result = ((Number)value).longValue();
        else if (value instanceof String)
            try {
                // Parsing through double also accepts exponents, so "1e3" gives 1000.
                result = (long)Double.parseDouble((String)value);
            } catch (NumberFormatException ignored) {
            }

        return result;
    }

    public String getString(String name) {
        return optString(name, nullDefaults ? null : "");
    }

    public String optString(String name, String defaultValue) {
        String result = defaultValue;
        Object value = json.opt(name);
        // Non-string values are printed as text (42 gives "42"), while JSON null or a missing key
        // keeps the default.
        if (value instanceof String)
            result = (String)value;
        else if (value != null && value != JSONObject.NULL)
            result = String.valueOf(value);
        return result;
    }

    public ArrayList<String> getStringList(String key) {
        return optStringList(key, nullDefaults ? null : new ArrayList<>());
    }

    public ArrayList<String> optStringList(String key, ArrayList<String> defaultValue) {
        ArrayList<String> result = defaultValue;
        JSONArray jsonArray = json.optJSONArray(key);
        if (jsonArray != null) {
            // Once the member is an array, the result is a new list even when the array is empty.
            // Each element is read with optString, so numbers become text.
            result = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++)
                result.add(jsonArray.optString(index));
        }
        return result;
    }

    public static JSONObject findDataItemById(String stringId, JSONObject json) {
        JSONObject result = null;
        JSONArray jsonArray = getDataArray(json);
        // Scans the "data" array in order and returns the first object whose "id", read as text,
        // equals stringId, so a numeric id 7 matches "7". Non-object elements are skipped, and no
        // match gives null.
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject item = jsonArray.optJSONObject(index);
            if (item != null)
                if (stringId.equals(item.optString("id"))) {
                    result = item;
                    break;
                }
        }
        return result;
    }

    public long getTimestamp(String key) {
        long result = 0;
        // Missing or JSON-null keys give 0 without calling DateTimeUtils.parseAuto; otherwise the
        // string value is passed to it.
        if (hasKey(key) && !isNull(key))
            result = DateTimeUtils.parseAuto(getString(key));
        return result;
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        // org.json reports a missing key as null too, not only an explicit null value.
        return json.isNull(key);
    }
}
