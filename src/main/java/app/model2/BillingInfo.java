/*
 * Holds a billing record's id, a flag saying whether the billing address is also the delivery
 * address, and two optional LargeAddress objects. An instance is built either from a JSON object
 * through fromJson or from a Parcel through CREATOR. Each address is parsed with
 * LargeAddress.fromJson, so an absent or empty address object becomes null. writeToParcel and the
 * Parcel constructor must use the same field order for the round trip to work.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.contract2.Identifiable;

/**
 * Billing info with optional billing and delivery addresses
 */
public class BillingInfo implements Parcelable, Identifiable {

    private final String id;
    private final boolean billingIsDeliveryAddress;
    private final LargeAddress billingAddress;
    private final LargeAddress deliveryAddress;

    protected BillingInfo(JSONObject json) {
        // A missing id becomes the empty string rather than null, so after JSON parsing getId has
        // a value to return.
        id = json.optString("id", "");
        billingIsDeliveryAddress = json.optBoolean("billingIsDeliveryAddress");
        billingAddress = LargeAddress.fromJson(json.optJSONObject("billingAddress"));
        deliveryAddress = LargeAddress.fromJson(json.optJSONObject("deliveryAddress"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (billingIsDeliveryAddress ? 1 : 0));
        // Addresses are written as nested Parcelables and may be null. The Parcel constructor
        // reads them back using LargeAddress's class loader.
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(deliveryAddress, flags);
    }

    protected BillingInfo(Parcel in) {
        // Reads happen in the order written: id, flag byte, billing address, delivery address. If
        // one read is out of order, every later field is shifted.
        id = in.readString();
        billingIsDeliveryAddress = in.readByte() != 0;
        billingAddress = in.readParcelable(LargeAddress.class.getClassLoader());
        deliveryAddress = in.readParcelable(LargeAddress.class.getClassLoader());
    }

    public static final Creator<BillingInfo> CREATOR = new Creator<BillingInfo>() {
        @Override
        public BillingInfo createFromParcel(Parcel in) {
            return new BillingInfo(in);
        }

        @Override
        public BillingInfo[] newArray(int size) {
            return new BillingInfo[size];
        }
    };

    public static BillingInfo fromJson(JSONObject json) {
        // Both a null object and {} yield null, so callers can treat an empty billing block as
        // absent.
        if( json == null || json.length() == 0 )
            return null;
        else
            return new BillingInfo(json);
    }

    @Override
    public String getId() {
        return id;
    }
}
