/*
 * Holds an ordered list of string tags read from one array in a settings JSON object, with one key
 * used to label it and another used to write it back. The copy constructor and getItem give an
 * independent list, and accepts compares two instances position by position.
 */
package app.settings3;

import android.content.Context;

import app.contract2.ItemFilter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings4.CategoryLabels;

public class PackedTags extends CategoryLabels implements ItemFilter<PackedTags> {
    private final String key;
    private final String saveKey;
    private final ArrayList<String> tags;

    public PackedTags(String tagKey, String jsonKey, JSONObject config) {
        key = tagKey;
        saveKey = jsonKey;

        tags = new ArrayList<>();
        Iterator<String> i = config.keys();
        while (i.hasNext()) {
            String k = i.next();
            JSONArray a = config.optJSONArray(k);
            // Only the entry whose key equals tagKey and holds an array is read; null elements are
            // skipped and the loop stops after that entry.
            if (a == null || !tagKey.equals(k)) continue;
            for (int j = 0; j < a.length(); j++)
                if (!a.isNull(j)) tags.add(a.optString(j));
            break;
        }
    }

    @Override
    public boolean accepts(PackedTags mt) {
        // Returns true when the lists differ, order included: ["a","b"] against ["b","a"] counts
        // as changed.
        boolean changed = tags.size() != mt.tags.size();
        for (int i = 0; i < tags.size() && !changed; i++)
            changed = !tags.get(i).equals(mt.tags.get(i));
        return changed;
    }

    @Override
    public PackedTags getItem() {
        return new PackedTags(this);
    }

    public String displayName(Context context) {
        return getKeyLabel(context, key);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(saveKey, new JSONArray(tags));
        return o;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public PackedTags(PackedTags mt) {
        key = mt.key;
        saveKey = mt.saveKey;
        tags = new ArrayList<>();
        tags.addAll(mt.tags);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }
}
