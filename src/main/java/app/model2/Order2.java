/*
 * Order list entry parsed from JSON and passed between screens. parseList turns an array into
 * orders; each order reads its totals, state and a nested SmallAddress2 customer record; and
 * toBundle wraps the order itself as Parcelable data. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel carries values without names. matches filters
 * orders by exact state.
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

public class Order2 implements BundleSource, Listable, Parcelable, StringMatcher {
    private long numericId;
    private String idText;
    private long date;
    private String customerId;
    private SmallAddress2 customerData;
    private String number;
    private String state;
    private double totalNet;
    private double totalGross;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods.
     */
    protected Order2(Parcel in) {
        numericId = in.readLong();
        idText = in.readString();
        date = in.readLong();
        customerId = in.readString();
        customerData = in.readParcelable(SmallAddress2.class.getClassLoader());
        number = in.readString();
        state = in.readString();
        totalNet = in.readDouble();
        totalGross = in.readDouble();
    }

    public static final Creator<Order2> CREATOR = new Creator<Order2>() {
        @Override
        public Order2 createFromParcel(Parcel in) {
            return new Order2(in);
        }

        @Override
        public Order2[] newArray(int size) {
            return new Order2[size];
        }
    };

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped rather
     * than parsed.
     */
    public static ArrayList<Order2> parseList(JSONArray json) {
        ArrayList<Order2> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.optJSONObject(i);
                if (o != null) {
                    list.add(new Order2(o));
                }
            }
        }
        return list;
    }

    /**
     * The bundle holds the text id, a fixed type string and the order itself as Parcelable data
     * under "data".
     */
    @Override
    public Bundle toBundle() {
        Bundle item = new Bundle();
        item.putString("id", idText);
        item.putString("type", "offer");
        item.putParcelable("data", this);
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(numericId);
        dest.writeString(idText);
        dest.writeLong(date);
        dest.writeString(customerId);
        dest.writeParcelable(customerData, flags);
        dest.writeString(number);
        dest.writeString(state);
        dest.writeDouble(totalNet);
        dest.writeDouble(totalGross);
    }

    public Order2(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        // The same "id" key feeds both the numeric id and the text id.
        numericId = w.getLong("id");
        idText = w.getString("id");
        date = w.getTimestamp("date");
        customerId = w.getString("customerId");
        // customerData is built even when the JSON has no customer object. What an absent object
        // produces is decided by JsonWrapper.getJsonObject and SmallAddress2.
        customerData = new SmallAddress2(w.getJsonObject("customerData"));
        number = w.getString("number");
        state = w.getString("state");
        totalNet = w.getDouble("totalNet");
        totalGross = w.getDouble("totalGross");
    }

    public SmallAddress2 getCustomerData() {
        return customerData;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    /**
     * Treats the filter as a state value: only an exact, case-sensitive match passes, and a null
     * filter never matches.
     */
    @Override
    public boolean matches(String filter) {
        return hasState(filter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return idText;
    }

    public String getCustomerId() {
        return customerId;
    }

    public long getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getState() {
        return state;
    }

    public boolean hasState(String state) {
        return this.state.equals(state);
    }

    public double getTotalGross() {
        return totalGross;
    }
}
