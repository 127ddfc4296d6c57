/*
 * Represents one payment record read from JSON and passed between Android components as a
 * Parcelable. The JSON constructor, the Parcel constructor and writeToParcel all handle the same
 * twelve fields. The two parcel methods must keep one shared order. parseList converts a JSON
 * array, skipping entries that are not objects.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class Payment implements Parcelable {

//    {
//        "id": "0c9684ac-7f57-4d99-83c9-a0ed77c6c4f4",
//        "type": "credit",
//        "amount": 5.99,
//        "date": 1478717695000,
//        "notes": "Extra payment for deposit",
//        "createdAt": 1478717695000,
//        "updatedAt": 1478717695000,
//        "customerId": "2ead1767-8335-4f1f-aad8-62b68cb0da60",
//        "invoiceId": null,
//        "dunningId": null,
//        "tenantId": "2e93e8da-06ee-4bfc-8c60-d382d600fa6f"
//    }

    private final String id;
    /**
     * Stored as a double, such as 5.99 in the sample.
     */
    private final double amount;
    private final String type;
    private final long date;
    private final String notes;
    private final long createdAt;
    private final long updatedAt;
    private final String customerId;
    private final String invoiceId;
    private final String dunningId;
    private final String tenantId;
    private final String tenantIdAlt; // read from the same key as tenantId

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    public Payment(JSONObject data) {
        JsonWrapper json = new JsonWrapper(data);
        this.id = json.getString("id");
        this.amount = json.getDouble("amount");
        this.type = json.getString("type");
        // Timestamps are read as long milliseconds through getTimestamp, e.g. 1478717695000 in the
        // sample.
        this.date = json.getTimestamp("date");
        this.notes = json.getString("notes");
        this.createdAt = json.getTimestamp("createdAt");
        this.updatedAt = json.getTimestamp("updatedAt");
        this.customerId = json.getString("customerId");
        this.invoiceId = json.getString("invoiceId");
        this.dunningId = json.getString("dunningId");
        this.tenantId = json.getString("tenantId");
        this.tenantIdAlt = json.getString("tenantId");
    }

    /**
     * A null array gives an empty list rather than null.
     */
    public static ArrayList<Payment> parseList(JSONArray data) {

        ArrayList<Payment> result = new ArrayList<>();

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.optJSONObject(i);
                if (json != null) {
                    result.add(new Payment(json));
                }
            }
        }

        return result;
    }

    /**
     * Reads in exactly the order writeToParcel writes; timestamps come back as longs and amount as
     * a double.
     */
    protected Payment(Parcel in) {
        id = in.readString();
        amount = in.readDouble();
        type = in.readString();
        date = in.readLong();
        notes = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        customerId = in.readString();
        invoiceId = in.readString();
        dunningId = in.readString();
        tenantId = in.readString();
        tenantIdAlt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without also changing the Parcel constructor would shift every later
        // value into the wrong field.
        dest.writeString(id);
        dest.writeDouble(amount);
        dest.writeString(type);
        dest.writeLong(date);
        dest.writeString(notes);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeString(customerId);
        dest.writeString(invoiceId);
        dest.writeString(dunningId);
        dest.writeString(tenantId);
        dest.writeString(tenantIdAlt);
    }

}
