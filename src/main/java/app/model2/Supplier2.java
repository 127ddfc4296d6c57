/*
 * Holds a supplier's contact data, address, aliases and tags. It can be built from JSON or
 * restored from a Parcel, which lets it travel inside a Bundle. fromJsonArray builds lists from
 * backend arrays. toBundle packs the id, a fixed type marker and the object itself so another
 * screen can receive it. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and the nested address and tags go through their own Parcelable
 * implementations.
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

public class Supplier2
        implements BundleSource, Listable, Parcelable, StringMatcher {

    private String id;
    private String number;
    private String name;

    private String phone1;
    private String phone2;
    private String mobile;

    private String countryIso;
    private String email;

    private ArrayList<String> aliases;

    private String customerReference;
    private String mainContact;
    private SmallAddress address;

    private ArrayList<Tag> tags;
    /**
     * Numeric form of the same "id" key that also fills id; it is exposed through getNumericId.
     */
    private long numericId;

    public static final Creator<app.model2.Supplier2> CREATOR = new Creator<app.model2.Supplier2>() {
        @Override
        public app.model2.Supplier2 createFromParcel(Parcel parcel) {
            return new app.model2.Supplier2(parcel);
        }

        @Override
        public app.model2.Supplier2[] newArray(int i) {
            return new app.model2.Supplier2[i];
        }
    };

    public Supplier2(JSONObject jsonObject) {
        JsonWrapper jsonWrapper = new JsonWrapper(jsonObject);
        // Both numericId and id come from the "id" key, read once as a long and once as a string.
        this.numericId = jsonWrapper.getLong("id");
        this.id = jsonWrapper.getString("id");
        this.number = jsonWrapper.getString("number");
        this.name = jsonWrapper.getString("name");
        this.phone1 = jsonWrapper.getString("phone1");
        this.phone2 = jsonWrapper.getString("phone2");
        this.mobile = jsonWrapper.getString("mobile");
        this.countryIso = jsonWrapper.getString("countryIso");
        this.email = jsonWrapper.getString("email");
        this.aliases = jsonWrapper.getStringList("aliases");
        this.customerReference = jsonWrapper.getString("customerReference");
        this.mainContact = jsonWrapper.getString("mainContact");
        // A SmallAddress is always constructed here, so address is non-null after JSON parsing.
        this.address = new SmallAddress(jsonWrapper.getJsonObject("address"));
        JSONArray jsonTags = jsonWrapper.getJsonArray("tags");
        this.tags = Tag.listFromJson(jsonTags);
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped.
     */
    public static ArrayList<Supplier2> fromJsonArray(JSONArray array) {
        ArrayList<app.model2.Supplier2> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    list.add(new app.model2.Supplier2(jsonObject));
                }
            }
        }

        return list;
    }

    /**
     * Field order must match writeToParcel exactly: numericId first, then the strings, the aliases
     * list, the address and the tags. The SmallAddress class loader lets readParcelable rebuild
     * the address, and Tag.CREATOR rebuilds each tag.
     */
    protected Supplier2(Parcel in) {
        this.numericId = in.readLong();
        this.id = in.readString();
        this.number = in.readString();
        this.name = in.readString();

        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.mobile = in.readString();

        this.countryIso = in.readString();
        this.email = in.readString();

        this.aliases = in.createStringArrayList();

        this.customerReference = in.readString();
        this.mainContact = in.readString();
        this.address = in.readParcelable(SmallAddress.class.getClassLoader());

        this.tags = in.createTypedArrayList(Tag.CREATOR);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Bundle toBundle() {
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        arguments.putString("type", "supplier");
        arguments.putParcelable("data", this);
        return arguments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.numericId);
        parcel.writeString(this.id);
        parcel.writeString(this.number);
        parcel.writeString(this.name);
        parcel.writeString(this.phone1);
        parcel.writeString(this.phone2);
        parcel.writeString(this.mobile);
        parcel.writeString(this.countryIso);
        parcel.writeString(this.email);
        parcel.writeStringList(this.aliases);
        parcel.writeString(this.customerReference);
        parcel.writeString(this.mainContact);
        // Passes the same write flags on to the nested address.
        parcel.writeParcelable(this.address, i);

        parcel.writeTypedList(this.tags);
    }

    @Override
    public boolean matches(String searchText) {
        return true;
    }

    public String getNumber() {
        return this.number;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public SmallAddress getAddress() {
        return this.address;
    }

    @Override
    public long getNumericId() {
        return this.numericId;
    }
}
