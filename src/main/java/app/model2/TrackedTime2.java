/*
 * Tracked-time list entry built from JSON, carrying a duration, a price total, a pending count and
 * a small customer reference, and passed between screens as a Parcelable inside a Bundle. Its JSON
 * has no id. Each instance takes a sequential number from a static counter that parseList resets,
 * so within one parsed list the ids run 0, 1, 2 and are not server ids. A Parcel round trip keeps
 * the assigned id.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.StringMatcher;
import app.util.JsonWrapper;

public class TrackedTime2 implements BundleSource, Listable, Parcelable, StringMatcher {
    // Sequential id source; reset whenever a new list is parsed.
    private static long nextId;

    /**
     * Final and set once: taken from the counter for JSON input, or copied from the parcel, so a
     * restored entry keeps its id.
     */
    private final long numericId;
    private final String idText;

    private int durationInMinutes;
    private double priceTotal;
    private int pending;
    private CustomerRef customer;

    protected TrackedTime2(Parcel in) {
        numericId = in.readLong();
        idText = in.readString();
        durationInMinutes = in.readInt();
        priceTotal = in.readDouble();
        pending = in.readInt();
        customer = in.readParcelable(CustomerRef.class.getClassLoader());
    }

    public static final Creator<TrackedTime2> CREATOR = new Creator<TrackedTime2>() {
        @Override
        public TrackedTime2 createFromParcel(Parcel in) {
            return new TrackedTime2(in);
        }

        @Override
        public TrackedTime2[] newArray(int size) {
            return new TrackedTime2[size];
        }
    };

    public static ArrayList<TrackedTime2> parseList(JSONArray json) {
        // Reset before parsing so that each list's ids start at 0. Skipped non-object entries take
        // no number, so [{..}, null, {..}] yields ids 0 and 1.
        nextId = 0;
        ArrayList<TrackedTime2> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.optJSONObject(i);
                if (o != null) {
                    list.add(new TrackedTime2(o));
                }
            }
        }
        return list;
    }

    @Override
    public Bundle toBundle() {
        Bundle item = new Bundle();
        item.putString("id", idText);
        item.putString("type", "trackedTime");
        item.putParcelable("data", this);
        return item;
    }

    /**
     * Field order must mirror the Parcel constructor, which reads the values back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(numericId);
        dest.writeString(idText);
        dest.writeInt(durationInMinutes);
        dest.writeDouble(priceTotal);
        dest.writeInt(pending);
        dest.writeParcelable(customer, flags);
    }

    public TrackedTime2(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        // Post-increment means the first instance after a reset gets 0. The counter is shared by
        // every call to this constructor, including calls outside parseList.
        numericId = nextId++;
        idText = String.valueOf(numericId);
        durationInMinutes = w.getInt("durationInMinutes");
        priceTotal = w.getDouble("priceTotal");
        pending = w.getInt("pending");
        // CustomerRef reads id and name with optString, so missing keys become empty strings.
        customer = new CustomerRef(w.getJsonObject("customer"));
    }

    public CustomerRef getReference() {
        return customer;
    }

    /**
     * Minimal customer pointer holding only an id and a name, parcelled as two strings in that
     * order.
     */
    public static class CustomerRef implements Parcelable {
        private String id;
        private String name;

        protected CustomerRef(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public static final Creator<CustomerRef> CREATOR = new Creator<CustomerRef>() {
            @Override
            public CustomerRef createFromParcel(Parcel in) {
                return new CustomerRef(in);
            }

            @Override
            public CustomerRef[] newArray(int size) {
                return new CustomerRef[size];
            }
        };

        public CustomerRef(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    /**
     * Every filter string is accepted, so filtering never hides tracked times.
     */
    @Override
    public boolean matches(String filter) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return idText;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    public int getPending() {
        return pending;
    }

    public double getPriceTotal() {
        return priceTotal;
    }
}
