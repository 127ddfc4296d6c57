/*
 * Compact address record extending Customer2, built from JSON through JsonWrapper or restored from
 * a Parcel. Both construction paths and writeToParcel handle the Customer2 part first and this
 * class's fields after it, so the superclass data sits at the front of the parcel. fromJson is the
 * lenient entry point and returns null for absent data.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class SmallAddress2 extends Customer2 {
    private final String salutation;
    private final String title;
    private final String companyName;
    private final String companyNameAffix;
    private final String street;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String countryIso;
    private final String vatNumber;
    private final boolean netPriceAsDefault;

    /**
     * Wraps the raw JSON once, so the superclass and this class read from the same JsonWrapper.
     */
    public SmallAddress2(JSONObject dataJson) {
        this(new JsonWrapper(dataJson));
    }

    @Override
    protected String getKindName() {
        return "SmallItem";
    }

    /**
     * readParcelable in Order2 rebuilds customer data through this creator, which Android looks up
     * by the field name CREATOR.
     */
    public static final Parcelable.Creator<SmallAddress2> CREATOR= new Parcelable.Creator<SmallAddress2>() {
        @Override
        public SmallAddress2 createFromParcel(Parcel in) {
            return new SmallAddress2(in);
        }

        @Override
        public SmallAddress2[] newArray(int size) {
            return new SmallAddress2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass is written first because the Parcel constructor calls super(in) before
        // reading these fields, so the two orders must match.
        super.writeToParcel(dest, flags);
        dest.writeString(salutation);
        dest.writeString(title);
        dest.writeString(companyName);
        dest.writeString(companyNameAffix);
        dest.writeString(street);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(countryIso);
        dest.writeString(vatNumber);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (netPriceAsDefault ? 1 : 0));
    }

    public SmallAddress2(JsonWrapper dataJson) {
        super(dataJson);
        salutation = dataJson.getString("salutation");
        title = dataJson.getString("title");
        companyName = dataJson.getString("companyName");
        companyNameAffix = dataJson.getString("companyNameAffix");
        street = dataJson.getString("street");
        zipCode = dataJson.getString("zipCode");
        city = dataJson.getString("city");
        country = dataJson.getString("country");
        countryIso = dataJson.getString("countryIso");
        vatNumber = dataJson.getString("vatNumber");
        netPriceAsDefault = dataJson.getBoolean("netPriceAsDefault");
    }

    protected SmallAddress2(Parcel in) {
        super(in);
        salutation = in.readString();
        title = in.readString();
        companyName = in.readString();
        companyNameAffix = in.readString();
        street = in.readString();
        zipCode = in.readString();
        city = in.readString();
        country = in.readString();
        countryIso = in.readString();
        vatNumber = in.readString();
        netPriceAsDefault = in.readByte() != 0;
    }

    public static SmallAddress2 fromJson(JSONObject smallAddressData) {
        // Null or a keyless object gives null, so an empty customer object does not turn into an
        // address full of defaults.
        return smallAddressData == null || smallAddressData.length() == 0 ? null : new SmallAddress2(smallAddressData);
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }
}
