/*
 * Keeps four favorite navigation slots in memory and persists them in the default shared
 * preferences as a JSON array of deep links. load rebuilds the slots by matching each stored deep
 * link against the given navigation items. set and clear write one slot and save at once. The
 * constructor starts with all slots empty, so load must run before the slots are read.
 */
package favorites;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.log.AppLog;
import app.navigation2.NavigationItem;
import app.navigation2.NavigationItemBase;

import java.util.ArrayList;

import org.json.JSONArray;

public class FavoriteRepository {

    private static final String TAG = "FavoriteRepository";
    private static final String KEY = "pref_navigation_favorite";

    private final SharedPreferences preferences;

    /**
     * Fixed length of four; an index outside 0 to 3 is ignored by set and clear, and get answers
     * it with null.
     */
    private final NavigationItem[] favorites;

    public FavoriteRepository(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.favorites = new NavigationItem[]{null, null, null, null};
    }

    private void save() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "save()");
        }

        try {
            JSONArray jsonArray = new JSONArray();

            // Empty slots are stored as empty strings to keep the positions
            for (NavigationItemBase item : this.favorites) {
                // For example, favorites in slots 0 and 2 only are saved as [link0, "", link2,
                // ""], so slot 2 keeps its position on the next load.
                jsonArray.put((item != null) ? item.getDeepLink() : "");
            }

            // apply writes asynchronously; an exception while building the JSON is logged and
            // leaves the stored value unchanged.
            this.preferences.edit().putString(KEY, jsonArray.toString()).apply();

        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "save()", e);
            }
        }
    }

    public NavigationItem get(int i) {
        return isValidIndex(i) ? this.favorites[i] : null;
    }

    public void load(ArrayList<NavigationItem> items) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "load()");
        }

        try {

            // A missing key reads as an empty array, so every slot becomes null.
            String json = preferences.getString(KEY, "[]");

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < this.favorites.length; i++) {
                // A stored array shorter than four, an empty entry, or a deep link that no item
                // matches leaves that slot null; when several items match, the first one wins.
                String deepLink = jsonArray.optString(i, "");

                this.favorites[i] = null;

                if (!deepLink.isEmpty()) {
                    for (NavigationItem item : items) {
                        if (item.matchesDeepLink(deepLink)) {
                            this.favorites[i] = item;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "load()", e);
            }
        }
    }

    public void set(int i, NavigationItem item) {
        if (isValidIndex(i)) {
            this.favorites[i] = item;
            save();
        }
    }

    private boolean isValidIndex(int i) {
        return i >= 0 && i < this.favorites.length;
    }

    public void clear(int i) {
        set(i, null);
    }

    /**
     * Returns the internal array itself, so writes through it change the slots without being
     * saved.
     */
    public NavigationItem[] getFavorites() {
        return favorites;
    }
}
