/*
 * Represents one expense entry for list screens. It can be built from a server JSON object, packed
 * into an Android Parcel and restored from it, and wrapped into a Bundle tagged "expense". List
 * filtering through matches compares only the entry's state.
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

public class Expense2 implements BundleSource, Listable, Parcelable, StringMatcher {

    /**
     * Long form of the same "id" key that fills the string id. The Listable interface exposes it
     * through getNumericId.
     */
    private long numericId;
    private String id;
    private String state;
    private long date;
    private String payee;
    private double priceTotal;
    private double vatAmount;
    private String payKind;
    private long payDate;
    private String receiptNumber;
    private String supplierId;
    private double outstandingAmount;
    private String financeApiId;
    private int receiptCount;
    private ArrayList<String> taxCategories;
    private ArrayList<Tag> tags;

    /**
     * Restores fields in exactly the order writeToParcel writes them. Any field added or moved
     * must change at the same position in both methods, or later values are read into the wrong
     * fields.
     */
    protected Expense2(Parcel in) {
        this.numericId = in.readLong();
        this.id = in.readString();
        this.state = in.readString();
        this.date = in.readLong();
        this.payee = in.readString();
        this.priceTotal = in.readDouble();
        this.vatAmount = in.readDouble();
        this.payKind = in.readString();
        this.payDate = in.readLong();
        this.receiptNumber = in.readString();
        this.supplierId = in.readString();
        this.outstandingAmount = in.readDouble();
        this.financeApiId = in.readString();
        this.receiptCount = in.readInt();
        this.taxCategories = in.createStringArrayList();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
    }

    /**
     * Keeps only entries that are JSON objects and skips other values. A null array gives an empty
     * list.
     */
    public static ArrayList<Expense2> parseList(JSONArray array) {
        ArrayList<Expense2> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    result.add(new Expense2(object));
                }
            }
        }
        return result;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", getId());
        bundle.putString("type", "expense");
        bundle.putParcelable("data", this);
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.numericId);
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeLong(this.date);
        dest.writeString(this.payee);
        dest.writeDouble(this.priceTotal);
        dest.writeDouble(this.vatAmount);
        dest.writeString(this.payKind);
        dest.writeLong(this.payDate);
        dest.writeString(this.receiptNumber);
        dest.writeString(this.supplierId);
        dest.writeDouble(this.outstandingAmount);
        dest.writeString(this.financeApiId);
        dest.writeInt(this.receiptCount);
        dest.writeStringList(this.taxCategories);
        dest.writeTypedList(this.tags);
    }

    public Expense2(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        // The same "id" key is read twice, once as a long for numericId and once as a string, so
        // both forms describe one server id.
        this.numericId = j.getLong("id");
        this.id = j.getString("id");
        this.state = j.getString("state");
        this.date = j.getTimestamp("date");
        this.payee = j.getString("payee");
        this.priceTotal = j.getDouble("priceTotal");
        this.vatAmount = j.getDouble("vatAmount");
        this.payKind = j.getString("payKind");
        this.payDate = j.getTimestamp("payDate");
        this.receiptNumber = j.getString("receiptNumber");
        this.supplierId = j.getString("supplierId");
        this.outstandingAmount = j.getDouble("outstandingAmount");
        this.financeApiId = j.getString("financeApiId");
        this.receiptCount = j.getInt("receiptCount");
        this.taxCategories = j.getStringList("taxCategories");
        // Tags are parsed by Tag.listFromJson from the nested "tags" array.
        this.tags = Tag.listFromJson(j.getJsonArray("tags"));
    }

    public long getDate() {
        return date;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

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
        return id;
    }

    public String getPayee() {
        return payee;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public int getReceiptCount() {
        return receiptCount;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public boolean hasState(String s) {
        // Exact, case-sensitive comparison against the stored state.
        return this.state.equals(s);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, delegating to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Expense2> CREATOR = new Parcelable.Creator<Expense2>() {
        @Override
        public Expense2 createFromParcel(Parcel source) {
            return new Expense2(source);
        }

        @Override
        public Expense2[] newArray(int size) {
            return new Expense2[size];
        }
    };
}
