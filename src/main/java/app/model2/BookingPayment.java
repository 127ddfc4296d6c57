/*
 * Holds one payment made against a booking. It is built either from a JSON object or from an
 * Android Parcel, and it is immutable once built. fromJsonArray turns a backend array into a list
 * by applying the JSON constructor to each object entry. Parcelling relies on the two parcel
 * methods agreeing on field order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class BookingPayment implements Parcelable {
    private final String bookingId;
    private final String bankAccountId;
    private final String bankAccountName;
    private final double amount;
    private final long date;
    private final String assignmentType;

    public static final Creator<BookingPayment> CREATOR = new Creator<BookingPayment>() {
        @Override
        public BookingPayment createFromParcel(Parcel parcel) {
            return new BookingPayment(parcel);
        }

        @Override
        public BookingPayment[] newArray(int i) {
            return new BookingPayment[i];
        }
    };

    public BookingPayment(JSONObject jsonPayment) {
        JsonWrapper wrapper = new JsonWrapper(jsonPayment);
        this.bookingId = wrapper.getString("bookingId");
        this.bankAccountId = wrapper.getString("bankAccountId");
        this.bankAccountName = wrapper.getString("bankAccountName");
        this.amount = wrapper.getDouble("amount");
        // The date is stored as a long read through getTimestamp, the same type the parcel writes
        // and reads.
        this.date = wrapper.getTimestamp("date");
        this.assignmentType = wrapper.getString("assignmentType");
    }

    /**
     * Reads the strings, the double and the long in the same sequence that writeToParcel writes
     * them. Reordering either side shifts every later field, so any change here must be mirrored
     * there.
     */
    protected BookingPayment(Parcel in) {
        this.bookingId = in.readString();
        this.bankAccountId = in.readString();
        this.bankAccountName = in.readString();
        this.amount = in.readDouble();
        this.date = in.readLong();
        this.assignmentType = in.readString();
    }

    /**
     * A null array gives an empty list. Entries that are not JSON objects make optJSONObject
     * return null and are skipped, so an array of [object, 5, object] yields two payments.
     */
    public static ArrayList<BookingPayment> fromJsonArray(JSONArray jPayments) {
        ArrayList<BookingPayment> payments = new ArrayList<>();
        if (jPayments != null) {
            for (int i = 0; i < jPayments.length(); i++) {
                JSONObject jPayment = jPayments.optJSONObject(i);
                if (jPayment != null) {
                    payments.add(new BookingPayment(jPayment));
                }
            }
        }

        return payments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.bookingId);
        parcel.writeString(this.bankAccountId);
        parcel.writeString(this.bankAccountName);
        parcel.writeDouble(this.amount);
        parcel.writeLong(this.date);
        parcel.writeString(this.assignmentType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }
}
