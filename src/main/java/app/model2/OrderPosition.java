/*
 * Models one line item of an order: title, description, quantity and unit, discount, VAT, net and
 * gross unit prices and totals before and after discount, weight, and attached PurchaseItem data.
 * Instances are parsed from JSON and can be written to and restored from an Android Parcel. The
 * write and read methods must keep the same field order for the round trip to work.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class OrderPosition implements Parcelable {

    private String id;
    private String orderPositionId;
    private String title;
    private String description;
    private boolean showDescription;
    private double amount;
    private String unit;
    private double discountPercent;
    private double vat;
    private int vatPercent;
    private double priceGross;
    private double priceGrossAfterDiscount;
    private double priceNet;
    private double priceNetAfterDiscount;
    private double totalNet;
    private double totalNetAfterDiscount;
    private double totalGross;
    private double totalGrossAfterDiscount;
    private PurchaseItem metaData;
    private double weight;

    /**
     * Copies every value from the matching JSON key. The prices and totals are stored as received,
     * not computed here.
     */
    public OrderPosition(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        id = j.getString("id");
        orderPositionId = j.getString("orderPositionId");
        title = j.getString("title");
        description = j.getString("description");
        showDescription = j.getBoolean("showDescription");
        amount = j.getDouble("amount");
        unit = j.getString("unit");
        discountPercent = j.getDouble("discountPercent");
        vat = j.getDouble("vat");
        // vatPercent is read as an int while vat is a double, so a fractional percentage in the
        // JSON would not keep its fraction in this field.
        vatPercent = j.getInt("vatPercent");
        priceGross = j.getDouble("priceGross");
        priceGrossAfterDiscount = j.getDouble("priceGrossAfterDiscount");
        priceNet = j.getDouble("priceNet");
        priceNetAfterDiscount = j.getDouble("priceNetAfterDiscount");
        totalNet = j.getDouble("totalNet");
        totalNetAfterDiscount = j.getDouble("totalNetAfterDiscount");
        totalGross = j.getDouble("totalGross");
        totalGrossAfterDiscount = j.getDouble("totalGrossAfterDiscount");
        // The nested "metaData" object becomes a PurchaseItem, which is also Parcelable and
        // travels with the position below.
        metaData = new PurchaseItem(j.getJsonObject("metaData"));
        weight = j.getDouble("weight");
    }

    /**
     * Keeps only entries that are JSON objects. A null array gives an empty list.
     */
    public static ArrayList<OrderPosition> parseList(JSONArray array) {
        ArrayList<OrderPosition> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    result.add(new OrderPosition(object));
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderPositionId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // Parcel has no boolean write here, so the flag is stored as byte 1 or 0 and read back as
        // "not 0".
        dest.writeByte(this.showDescription ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.amount);
        dest.writeString(this.unit);
        dest.writeDouble(this.discountPercent);
        dest.writeDouble(this.vat);
        dest.writeInt(this.vatPercent);
        dest.writeDouble(this.priceGross);
        dest.writeDouble(this.priceGrossAfterDiscount);
        dest.writeDouble(this.priceNet);
        dest.writeDouble(this.priceNetAfterDiscount);
        dest.writeDouble(this.totalNet);
        dest.writeDouble(this.totalNetAfterDiscount);
        dest.writeDouble(this.totalGross);
        dest.writeDouble(this.totalGrossAfterDiscount);
        // The nested item is written with its own class information. Reading it needs
        // PurchaseItem's class loader, as the constructor does.
        dest.writeParcelable(this.metaData, flags);
        dest.writeDouble(this.weight);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. A mismatch would shift every later
     * value into the wrong field.
     */
    protected OrderPosition(Parcel in) {
        this.id = in.readString();
        this.orderPositionId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.showDescription = in.readByte() != 0;
        this.amount = in.readDouble();
        this.unit = in.readString();
        this.discountPercent = in.readDouble();
        this.vat = in.readDouble();
        this.vatPercent = in.readInt();
        this.priceGross = in.readDouble();
        this.priceGrossAfterDiscount = in.readDouble();
        this.priceNet = in.readDouble();
        this.priceNetAfterDiscount = in.readDouble();
        this.totalNet = in.readDouble();
        this.totalNetAfterDiscount = in.readDouble();
        this.totalGross = in.readDouble();
        this.totalGrossAfterDiscount = in.readDouble();
        this.metaData = in.readParcelable(PurchaseItem.class.getClassLoader());
        this.weight = in.readDouble();
    }

    /**
     * Android uses this to rebuild positions and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<OrderPosition> CREATOR = new Creator<OrderPosition>() {
        @Override
        public OrderPosition createFromParcel(Parcel source) {
            return new OrderPosition(source);
        }

        @Override
        public OrderPosition[] newArray(int size) {
            return new OrderPosition[size];
        }
    };
}
