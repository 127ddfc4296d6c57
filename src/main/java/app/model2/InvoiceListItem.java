/*
 * Models one row of an invoice list, holding fewer fields than the full invoice. fromJsonArray
 * builds rows from an array of JSON objects. matches filters a row against a named list filter by
 * its state or dunning info. The Parcelable code and toBundle let a row travel between components,
 * with writeToParcel and the Parcel constructor sharing one fifteen-value layout.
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

public class InvoiceListItem extends Invoice5 implements Parcelable, BundleSource, Listable, StringMatcher {
    /**
     * The numeric form of the same "id" key that also fills the string invoiceId; getNumericId
     * returns it.
     */
    private final long id;

    protected InvoiceListItem(Parcel in) {
        id = in.readLong();
        invoiceId = in.readString();
        totalNet = in.readDouble();
        totalGross = in.readDouble();
        balance = in.readDouble();
        documentType = in.readString();
        state = in.readString();
        remarks = in.readString();
        customerId = in.readString();
        customer = in.readParcelable(SmallAddress2.class.getClassLoader());
        createdAt = in.readLong();
        number = in.readString();
        dueAt = in.readLong();
        items = in.createTypedArrayList(Tag.CREATOR);
        dunningLevel = in.readParcelable(DunningStatus.class.getClassLoader());
    }

    public static final Creator<InvoiceListItem> CREATOR = new Creator<InvoiceListItem>() {
        @Override
        public InvoiceListItem createFromParcel(Parcel in) {
            return new InvoiceListItem(in);
        }

        @Override
        public InvoiceListItem[] newArray(int size) {
            return new InvoiceListItem[size];
        }
    };

    /**
     * A null array gives an empty list. Non-object elements are skipped, since optJSONObject
     * returns null for them.
     */
    public static ArrayList<InvoiceListItem> fromJsonArray(JSONArray items) {
        ArrayList<InvoiceListItem> resources = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.optJSONObject(i);
                if (object != null) {
                    resources.add(new InvoiceListItem(object));
                }
            }
        }
        return resources;
    }

    @Override
    public boolean matches(String query) {
        // A null query throws here, as switching on a null String does, and unknown names return
        // false. A state can fall under several filters: "cancelled" matches "all", "paid" and
        // "cancelled", while "dunned" matches "all", "open" and "dunned".
        switch (query) {
            case "all":
                return true;
            case "open":
                return hasAnyState("open", "locked", "partiallyPaid", "dunned");
            case "paid":
                return hasAnyState("paid", "cancelled", "credited");
            case "draft":
                return hasState("draft");
            case "cancelled":
                return hasState("cancelled");
            case "dunned":
                return hasState("dunned");
            case "overdue":
                // Both calls must see dunning info; a row with no dunning info never counts as
                // overdue.
                return this.getDunningInfo() != null && this.getDunningInfo().isOverdue();
            default:
                return false;
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle resources = new Bundle();
        resources.putString("id", invoiceId);
        resources.putString("type", documentType);
        resources.putParcelable("data", this);
        return resources;
    }

    @Override
    protected String getTypeName() {
        return "ListItem";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor, with id first as a long.
        dest.writeLong(id);
        dest.writeString(invoiceId);
        dest.writeDouble(totalNet);
        dest.writeDouble(totalGross);
        dest.writeDouble(balance);
        dest.writeString(documentType);
        dest.writeString(state);
        dest.writeString(remarks);
        dest.writeString(customerId);
        dest.writeParcelable(customer, flags);
        dest.writeLong(createdAt);
        dest.writeString(number);
        dest.writeLong(dueAt);
        dest.writeTypedList(items);
        dest.writeParcelable(this.dunningLevel, flags);
    }

    @Override
    public long getNumericId() {
        return id;
    }

    public InvoiceListItem(JSONObject jsonObject) {
        JsonWrapper wrapper = new JsonWrapper(jsonObject);
        this.id = wrapper.getLong("id");
        this.invoiceId = wrapper.getString("id");
        this.totalNet = wrapper.getDouble("totalNet");
        this.totalGross = wrapper.getDouble("totalGross");
        this.balance = wrapper.getDouble("outstandingAmount");
        this.documentType = wrapper.getString("type");
        // state comes from "realState" and remarks from "projectId", with null as the given
        // default, not from keys of their own names.
        this.state = wrapper.getString("realState");
        this.remarks = wrapper.optString("projectId", null);
        this.customerId = wrapper.getString("customerId");
        this.customer = SmallAddress2.fromJson(wrapper.getJsonObject("customerData"));
        this.createdAt = wrapper.getTimestamp("date");
        this.number = wrapper.getString("number");
        this.dueAt = wrapper.getTimestamp("dueToDate");
        this.items = Tag.listFromJson(wrapper.getJsonArray("tags"));
        this.dunningLevel = DunningStatus.fromJsonOrNull(wrapper.getJsonObject("metaData"));
    }
}
