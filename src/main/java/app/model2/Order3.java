/*
 * Holds an order read from JSON: its customer address, tags and three lists of linked documents
 * (delivery notes, invoices, cancellations). Callers can filter orders by a status string through
 * matches. The object moves between components as a Parcelable, and toBundle wraps it together
 * with its id and a fixed type of "order".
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

/**
 * An order parsed from JSON that can also travel as a Parcelable, either directly or inside the
 * Bundle from toBundle.
 */
public class Order3 implements BundleSource, Listable, Parcelable, StringMatcher {
    public static final Creator<Order3> CREATOR = new Creator<Order3>() {
        @Override public Order3 createFromParcel(Parcel p) { return new Order3(p); }
        @Override public Order3[] newArray(int size) { return new Order3[size]; }
    };

    /**
     * numericId and id both come from the JSON "id" key, read once as a long and once as a string.
     */
    private long numericId;
    private String id;
    private String customerId;
    private long date;
    private SmallAddress2 customer;
    private String number;
    private String ecommerceOrderNumber;
    private ArrayList<Tag> tags;
    private String type;
    private long invoicedAt;
    private String state;
    private ArrayList<OrderDocument> deliveryNotes;
    private long deliveredAt;
    private ArrayList<OrderDocument> invoices;
    private String sourceType;
    private ArrayList<OrderDocument> cancellations;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from the
     * declaration order. Changing one side without the other shifts every later field.
     */
    protected Order3(Parcel in) {
        this.numericId = in.readLong();
        this.id = in.readString();
        this.customerId = in.readString();
        this.customer = in.readParcelable(SmallAddress2.class.getClassLoader());
        this.number = in.readString();
        this.state = in.readString();
        this.sourceType = in.readString();
        this.invoicedAt = in.readLong();
        this.deliveredAt = in.readLong();
        this.deliveryNotes = in.createTypedArrayList(OrderDocument.CREATOR);
        this.invoices = in.createTypedArrayList(OrderDocument.CREATOR);
        this.cancellations = in.createTypedArrayList(OrderDocument.CREATOR);
        this.date = in.readLong();
        this.ecommerceOrderNumber = in.readString();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.type = in.readString();
    }

    /**
     * Skips a null array and any non-object element, so it returns an empty list rather than null.
     */
    public static ArrayList<Order3> parseList(JSONArray array) {
        ArrayList<Order3> list = new ArrayList<>();
        if (array != null) {
            for (int i=0; i<array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(new Order3(obj));
                }
            }
        }
        return list;
    }

    /**
     * "open" compares the state string, while "invoiced" and "delivered" test whether the matching
     * timestamp is positive. For example, an order with invoicedAt 0 fails "invoiced". Any other
     * constraint matches nothing.
     */
    @Override public boolean matches(String constraint) {
        switch (constraint) {
            case "open": return hasState(constraint);
            case "invoiced": return invoicedAt > 0;
            case "delivered": return deliveredAt > 0;
            default: return false;
        }
    }

    /**
     * Besides the parcelled order, the bundle carries the id and the literal type "order" as plain
     * strings.
     */
    @Override public Bundle toBundle() {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", "order");
        args.putParcelable("data", this);
        return args;
    }

    /**
     * The customer goes through writeParcelable and is read back with SmallAddress2's class
     * loader. The lists go through writeTypedList and are read back with OrderDocument.CREATOR and
     * Tag.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.numericId);
        dest.writeString(this.id);
        dest.writeString(this.customerId);
        dest.writeParcelable(this.customer, flags);
        dest.writeString(this.number);
        dest.writeString(this.state);
        dest.writeString(this.sourceType);
        dest.writeLong(this.invoicedAt);
        dest.writeLong(this.deliveredAt);
        dest.writeTypedList(this.deliveryNotes);
        dest.writeTypedList(this.invoices);
        dest.writeTypedList(this.cancellations);
        dest.writeLong(this.date);
        dest.writeString(this.ecommerceOrderNumber);
        dest.writeTypedList(this.tags);
        dest.writeString(this.type);
    }

    public Order3(JSONObject obj) {
        JsonWrapper item = new JsonWrapper(obj);
        this.numericId = item.getLong("id");
        this.id = item.getString("id");
        this.customerId = item.getString("customerId");
        this.customer = new SmallAddress2(item.getJsonObject("customerData"));
        this.number = item.getString("number");
        this.state = item.getString("state");
        this.sourceType = item.getString("sourceType");
        // Timestamps come from JsonWrapper.getTimestamp; matches treats a value of 0 or less as
        // not invoiced or not delivered.
        this.invoicedAt = item.getTimestamp("invoicedAt");
        this.deliveredAt = item.getTimestamp("deliveredAt");
        this.deliveryNotes = OrderDocument.parseList(item.getJsonArray("deliveryNotes"));
        this.invoices = OrderDocument.parseList(item.getJsonArray("invoices"));
        this.cancellations = OrderDocument.parseList(item.getJsonArray("cancellations"));
        this.date = item.getTimestamp("date");
        this.ecommerceOrderNumber = item.getString("ecommerceOrderNumber");
        this.tags = Tag.listFromJson(item.getJsonArray("tags"));
        this.type = item.getString("type");
    }

    public SmallAddress2 getCustomer() {
        return customer;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public long getDate() {
        return date;
    }

    public ArrayList<OrderDocument> getDeliveryNotes() {
        return deliveryNotes;
    }

    public String getNumber() {
        return number;
    }

    public String getState() {
        return state;
    }

    /**
     * An exact, case-sensitive comparison, so "OPEN" does not match a state of "open".
     */
    public boolean hasState(String s) {
        return state.equals(s);
    }

    /**
     * A minimal reference to a document linked to an order, holding its id and number.
     */
    public static class OrderDocument implements Parcelable {
        public static final Creator<OrderDocument> CREATOR = new Creator<OrderDocument>() {
            @Override public OrderDocument createFromParcel(Parcel p) { return new OrderDocument(p); }
            @Override public OrderDocument[] newArray(int size) { return new OrderDocument[size]; }
        };

        private String id;
        private String number;

        protected OrderDocument(Parcel in) {
            this.id = in.readString();
            this.number = in.readString();
        }

        public static ArrayList<OrderDocument> parseList(JSONArray array) {
            ArrayList<OrderDocument> list = new ArrayList<>();
            if (array != null) {
                for (int i=0; i<array.length(); ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        list.add(new OrderDocument(obj));
                    }
                }
            }
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id and then number, the order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.number);
        }

        /**
         * optString yields an empty string for a missing key, so id and number are non-null after
         * JSON parsing.
         */
        public OrderDocument(JSONObject obj) {
            this.id = obj.optString("id");
            this.number = obj.optString("number");
        }
    }
}
