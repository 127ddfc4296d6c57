/*
 * Holds one dunning entry: id, label, dunning level and a date timestamp. It is parsed from JSON
 * through JsonWrapper or restored from a Parcel. fromJson is the null-returning entry point for
 * JSON.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class Dunning2 implements Parcelable {

    private String id;
    private String label;
    private String dunningLevel;
    private long date;

    // ATTENTION: Update writeToParcel and parcel constructor when adding new fields

    public Dunning2(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        id = w.getString("id");
        label = w.getString("label");
        dunningLevel = w.getString("dunningLevel");
        // The date is kept as the long returned by JsonWrapper.getTimestamp and is parcelled with
        // writeLong, so it round-trips unchanged.
        date = w.getTimestamp("date");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(dunningLevel);
        dest.writeLong(date);
    }

    /**
     * Reads id, label, level and date in the same order writeToParcel writes them.
     */
    protected Dunning2(Parcel in) {
        id = in.readString();
        label = in.readString();
        dunningLevel = in.readString();
        date = in.readLong();
    }

    public static final Creator<Dunning2> CREATOR = new Creator<Dunning2>() {
        @Override
        public Dunning2 createFromParcel(Parcel in) {
            return new Dunning2(in);
        }

        @Override
        public Dunning2[] newArray(int size) {
            return new Dunning2[size];
        }
    };

    public static Dunning2 fromJson(JSONObject json) {
        // Returns null for a null object or {} rather than an instance with empty fields.
        if( json == null || json.length() == 0 )
            return null;
        else
            return new Dunning2(json);
    }

    public String getDunningLevel() {
        return dunningLevel;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
