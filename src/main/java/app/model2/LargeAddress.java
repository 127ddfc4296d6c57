/*
 * Extends SmallAddress's street, city, zip code and country with an id, owner references,
 * timestamps, name and company fields, and a default flag. JSON and Parcel construction both go
 * through the superclass first. The inherited fields are therefore parsed from the same
 * JsonWrapper and read from the front of the Parcel before the fields declared here. fromJson and
 * listFromJson are the public JSON entry points, and BillingInfo uses fromJson for its billing and
 * delivery addresses.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Identifiable;
import app.util.JsonWrapper;

public class LargeAddress extends SmallAddress implements Identifiable {

    protected String id;
    protected long createdAt;
    protected long updatedAt;
    protected String customerId;
    protected String supplierId;
    protected String tenantId;
    protected String type;
    protected String kind;
    protected String name;
    protected String salutation;
    protected String title;
    protected String firstName;
    protected String lastName;
    protected String companyName;
    protected String companyNameAffix;
    protected String contactPersonId;
    protected boolean isDefault;

    protected LargeAddress(JSONObject json) {
        // Wraps the JSON once and delegates, so the superclass and this class read from a single
        // JsonWrapper.
        this(new JsonWrapper(json));
    }

    protected LargeAddress(JsonWrapper w) {
        // The superclass constructor must run first; it reads street, zipCode, city and countryIso
        // from the same wrapper.
        super(w);
        id = w.getString("id");
        createdAt = w.getTimestamp("createdAt");
        updatedAt = w.getTimestamp("updatedAt");
        customerId = w.getString("customerId");
        supplierId = w.getString("supplierId");
        tenantId = w.getString("tenantId");
        type = w.getString("type");
        kind = w.getString("kind");
        name = w.getString("name");
        salutation = w.getString("salutation");
        title = w.getString("title");
        firstName = w.getString("firstName");
        lastName = w.getString("lastName");
        companyName = w.getString("companyName");
        companyNameAffix = w.getString("companyNameAffix");
        contactPersonId = w.getString("contactPersonId");
        isDefault = w.getBoolean("isDefault");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields go first in the Parcel. The Parcel constructor calls super(in)
        // before anything else so it reads them back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeString(customerId);
        dest.writeString(supplierId);
        dest.writeString(tenantId);
        dest.writeString(type);
        dest.writeString(kind);
        dest.writeString(name);
        dest.writeString(salutation);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(companyName);
        dest.writeString(companyNameAffix);
        dest.writeString(contactPersonId);
        // isDefault is the last value written. A field added after it needs a matching read at the
        // end of the Parcel constructor.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    protected LargeAddress(Parcel in) {
        super(in);
        id = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        customerId = in.readString();
        supplierId = in.readString();
        tenantId = in.readString();
        type = in.readString();
        kind = in.readString();
        name = in.readString();
        salutation = in.readString();
        title = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        companyName = in.readString();
        companyNameAffix = in.readString();
        contactPersonId = in.readString();
        isDefault = in.readByte() != 0;
    }

    /**
     * Declaring CREATOR here means a Parcel written by a LargeAddress is rebuilt as a
     * LargeAddress. Without it, the inherited SmallAddress CREATOR would be used, which reads only
     * the four inherited fields.
     */
    public static final Creator<LargeAddress> CREATOR = new Creator<LargeAddress>() {
        @Override
        public LargeAddress createFromParcel(Parcel in) {
            return new LargeAddress(in);
        }

        @Override
        public LargeAddress[] newArray(int size) {
            return new LargeAddress[size];
        }
    };

    public static LargeAddress fromJson(JSONObject json) {
        // Null or {} yields null. Any other object yields an instance, even one without address
        // keys.
        if( json == null || json.length() == 0 )
            return null;
        else
            return new LargeAddress(json);
    }

    public static ArrayList<LargeAddress> listFromJson(JSONArray array) {
        // A null array gives an empty list, and non-object entries are skipped. Unlike fromJson,
        // an empty object inside the array still becomes an address.
        ArrayList<LargeAddress> addresses = new ArrayList<>();
        if( array != null ) {
            for(int i = 0; i<array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if( obj != null )
                    addresses.add(new LargeAddress(obj));
            }
        }
        return addresses;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Includes the inherited street, zip, city and country but only id and name from this
        // class. The person and company name fields are left out.
        return String.format("Address.Large{id: %s, name: %s, street: %s, zipCode: %s, city: %s, countryIso: %s}",
                id, name, street, zipCode, city, countryIso);
    }
}
