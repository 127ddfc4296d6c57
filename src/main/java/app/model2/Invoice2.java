/*
 * Holds an invoice summary: id, number, type, a date timestamp, and net and gross totals. It is
 * parsed from JSON through JsonWrapper or restored from a Parcel. fromJson returns null for
 * missing or empty JSON. writeToParcel and the Parcel constructor must stay aligned field by
 * field.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class Invoice2 implements Parcelable {

    private String id;
    private String number;
    private long date;
    private String type;
    private double totalNet;
    private double totalGross;

    // ATTENTION: Update writeToParcel and parcel constructor when adding new fields

    public Invoice2(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        id = w.getString("id");
        number = w.getString("number");
        type = w.getString("type");
        date = w.getTimestamp("date");

        // Both totals are read independently from JSON, and neither is derived from the other
        // here.
        totalNet = w.getDouble("totalNet");
        totalGross = w.getDouble("totalGross");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        // Parcel order is id, number, date, type, net, gross. This differs from the assignment
        // order in the JSON constructor, which does not matter, but the Parcel constructor must
        // read in exactly this order.
        dest.writeLong(date);
        dest.writeString(type);
        dest.writeDouble(totalNet);
        dest.writeDouble(totalGross);
    }

    protected Invoice2(Parcel in) {
        id = in.readString();
        number = in.readString();
        date = in.readLong();
        type = in.readString();
        totalNet = in.readDouble();
        totalGross = in.readDouble();
    }

    public static final Creator<Invoice2> CREATOR = new Creator<Invoice2>() {
        @Override
        public Invoice2 createFromParcel(Parcel in) {
            return new Invoice2(in);
        }

        @Override
        public Invoice2[] newArray(int size) {
            return new Invoice2[size];
        }
    };

    public static Invoice2 fromJson(JSONObject json) {
        // Returns null for a null object or {}.
        if( json == null || json.length() == 0 )
            return null;
        else
            return new Invoice2(json);
    }
}
