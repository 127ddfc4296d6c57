/*
 * Map from string keys to double values, filled from a JSON object's keys and carried between
 * Android components as a Parcelable. writeToParcel writes the entry count followed by key/value
 * pairs, and the Parcel constructor reads them back in that same order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NumericMap implements Parcelable {
    private final HashMap<String, Double> values;

    public NumericMap(JSONObject json) {
        values = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optDouble yields NaN for a value that is not a number, so {"a": 1.5, "b": "x"}
                // stores a=1.5 and b=NaN.
                values.put(key, json.optDouble(key));
            }
        }
    }

    public static final Parcelable.Creator<NumericMap> CREATOR = new Parcelable.Creator<NumericMap>() {
        public NumericMap createFromParcel(Parcel in) {
            return new NumericMap(in);
        }

        public NumericMap[] newArray(int size) {
            return new NumericMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeDouble(entry.getValue());
        }
    }

    protected NumericMap(Parcel in) {
        int size = in.readInt();
        // The count written first bounds the loop, so reading stops exactly after the pairs that
        // writeToParcel wrote.
        values = new HashMap<>(size);
        while (size-- > 0) {
            values.put(in.readString(), in.readDouble());
        }
    }
}
