/*
 * Holds street, city, zip code and country ISO code, read from JSON through JsonWrapper or from a
 * Parcel. It is the base whose constructors LargeAddress calls first. getFormatted builds a single
 * display line from these parts.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class SmallAddress implements Parcelable {

    protected String street;
    protected String city;
    protected String zipCode;
    protected String countryIso;

    protected SmallAddress(JSONObject json) {
        this(new JsonWrapper(json));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is street, city, zip, country, which differs from the JSON read order. The
        // Parcel constructor mirrors this order, and LargeAddress appends its own fields after it.
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(countryIso);
    }

    protected SmallAddress(JsonWrapper w) {
        street = w.getString("street");
        zipCode = w.getString("zipCode");
        city = w.getString("city");
        countryIso = w.getString("countryIso");
    }

    protected SmallAddress(Parcel in) {
        street = in.readString();
        city = in.readString();
        zipCode = in.readString();
        countryIso = in.readString();
    }

    public static final Creator<SmallAddress> CREATOR = new Creator<SmallAddress>() {
        @Override
        public SmallAddress createFromParcel(Parcel in) {
            return new SmallAddress(in);
        }

        @Override
        public SmallAddress[] newArray(int size) {
            return new SmallAddress[size];
        }
    };

    public static SmallAddress fromJson(JSONObject json) {
        // Returns null for a null object or {}.
        if( json == null || json.length() == 0 ) {
            return null;
        } else {
            return new SmallAddress(json);
        }
    }

    public String getCity() {
        return city;
    }

    /**
     * One line for lists, "street, zipCode city"; empty parts and their separator are left out.
     */
    public String getFormatted() {
        // With zipCode null and city "Town", the format gives " Town", which trim turns into
        // "Town". Adding street "Main St 1" then yields "Main St 1, Town". If zip and city are
        // both null or empty, place is "" and only the street is returned.
        String place = String.format("%s %s", zipCode == null ? "" : zipCode, city == null ? "" : city).trim();
        if (street == null || street.isEmpty()) return place;
        return place.isEmpty() ? street : street + ", " + place;
    }

    @Override
    public String toString() {
        return String.format("Address.Small{street: %s, zipCode: %s, city: %s, countryIso: %s}",
                street, zipCode, city, countryIso);
    }
}
