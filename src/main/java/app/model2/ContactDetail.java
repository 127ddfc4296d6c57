/*
 * Models one contact person of a customer, parsed from JSON and passed between Android components
 * as a Parcelable. The JSON constructor derives numericId from the string id through ListIdUtil,
 * and the Listable contract exposes that value for list use. The Parcel constructor reads
 * numericId back instead of deriving it again. It and writeToParcel must process all sixteen
 * fields in the same order. parseList turns a JSON array into a list, skipping entries that are
 * not objects.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Listable;
import app.contract2.ListIdUtil;
import app.util.JsonWrapper;

public class ContactDetail implements Parcelable, Listable {

//    {
//        "id": "df2732440897cb999ab47dac6ab341c2146b70e9",
//        "customerId": "15615f0e-8f95-4c4d-8b9f-981382702c9d",
//        "isMainContact": true,
//        "salutation": "...",
//        "title": "...",
//        "name": "...",
//        "firstName": "...",
//        "lastName": "...",
//        "birthday": "...",
//        "job": "...",
//        "email": "...",
//        "phone1": "...",
//        "phone2": "...",
//        "mobile": "...",
//        "fax": "..."
//    }

    private long numericId;
    /**
     * String key from the JSON; numericId is derived from it.
     */
    private String id;
    private String customerId;
    private boolean mainContact;
    private String salutation;
    private String title;
    private String name;
    private String firstName;
    private String lastName;
    private long birthday;
    private String job;
    private String email;
    private String phone1;
    private String phone2;
    private String mobile;
    private String fax;

    public ContactDetail(JSONObject json) {
        JsonWrapper data = new JsonWrapper(json);
        this.id = data.getString("id");
        // Runs after id is assigned but before the remaining fields, so buildListId receives this
        // object with only id set.
        this.numericId = toNumericId(this.id);
        this.customerId = data.getString("customerId");
        this.mainContact = data.getBoolean("isMainContact");
        this.salutation = data.getString("salutation");
        this.title = data.getString("title");
        this.name = data.getString("name");
        this.firstName = data.getString("firstName");
        this.lastName = data.getString("lastName");
        // birthday is read as a long through getTimestamp, like the timestamp fields in the other
        // models.
        this.birthday = data.getTimestamp("birthday");
        this.job = data.getString("job");
        this.email = data.getString("email");
        this.phone1 = data.getString("phone1");
        this.phone2 = data.getString("phone2");
        this.mobile = data.getString("mobile");
        this.fax = data.getString("fax");
    }

    /**
     * A null array yields an empty list, and entries that are not objects are skipped.
     */
    public static ArrayList<ContactDetail> parseList(JSONArray data) {

        ArrayList<ContactDetail> result = new ArrayList<>();

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.optJSONObject(i);
                if (json != null) {
                    result.add(new ContactDetail(json));
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // Shows only id, the main-contact flag, salutation, title and name; the remaining fields
        // are left out.
        return String.format("Contact{id: %s, isMainContact: %b, salutation: %s, title: %s, name: %s}", id, mainContact, salutation, title, name);
    }

    /**
     * Passes this object together with the id to ListIdUtil.buildListId and returns that value
     * unchanged.
     */
    public long toNumericId(String id) {
        return ListIdUtil.buildListId(this, id);
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads: numericId first, the main-contact
        // flag as one byte, and birthday as a long.
        dest.writeLong(numericId);
        dest.writeString(id);
        dest.writeString(customerId);
        dest.writeByte((byte) (mainContact ? 1 : 0));
        dest.writeString(salutation);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(birthday);
        dest.writeString(job);
        dest.writeString(email);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(mobile);
        dest.writeString(fax);
    }

    public static final Creator<ContactDetail> CREATOR = new Creator<ContactDetail>() {
        @Override
        public ContactDetail createFromParcel(Parcel in) {
            return new ContactDetail(in);
        }

        @Override
        public ContactDetail[] newArray(int size) {
            return new ContactDetail[size];
        }
    };

    /**
     * Restores numericId directly from the parcel, so no ListIdUtil call happens on this path.
     */
    protected ContactDetail(Parcel in) {
        numericId = in.readLong();
        id = in.readString();
        customerId = in.readString();
        mainContact = in.readByte() != 0;
        salutation = in.readString();
        title = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        birthday = in.readLong();
        job = in.readString();
        email = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        mobile = in.readString();
        fax = in.readString();
    }
}
