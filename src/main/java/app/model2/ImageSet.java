/*
 * Groups a type string with a list of image URL strings, read from the "type" and "imageUrls" JSON
 * keys and carried as a Parcelable. fromJsonArray turns a JSON array into a list of sets.
 * writeToParcel and the Parcel constructor both use the order type, then the URL list.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class ImageSet implements Parcelable {
    private final String type;
    private final ArrayList<String> imageUrls;

    public ImageSet(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        this.type = j.getString("type");
        this.imageUrls = j.getStringList("imageUrls");
    }

    /**
     * Returns an empty list for a null array and skips entries that are not JSON objects.
     */
    public static ArrayList<ImageSet> fromJsonArray(JSONArray json) {
        ArrayList<ImageSet> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject item = json.optJSONObject(i);
                if (item != null) {
                    list.add(new ImageSet(item));
                }
            }
        }
        return list;
    }

    public static final Parcelable.Creator<ImageSet> CREATOR = new Parcelable.Creator<ImageSet>() {
        public ImageSet createFromParcel(Parcel source) {
            return new ImageSet(source);
        }

        public ImageSet[] newArray(int size) {
            return new ImageSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeStringList(this.imageUrls);
    }

    protected ImageSet(Parcel in) {
        this.type = in.readString();
        // createStringArrayList reads the list written by writeStringList back into a new
        // ArrayList.
        this.imageUrls = in.createStringArrayList();
    }
}
