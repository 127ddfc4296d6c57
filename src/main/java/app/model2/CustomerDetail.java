/*
 * Holds the full customer record, built either from a JSON object through JsonWrapper or from a
 * Parcel, and adds its own fields on top of what Customer2 reads and writes. toBundle wraps the
 * object itself as a Parcelable under "data", together with its id and the type "customer", so a
 * receiver rebuilds it through CREATOR and the Parcel constructor. writeToParcel and the Parcel
 * constructor share one field order: Customer2's part first, then each field here in the same
 * sequence, so a change to one must be mirrored in the other.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import app.contract2.BundleSource;
import app.util.JsonWrapper;

/**
 * Full customer record. toBundle parcels the whole object, so the parcel layout below must
 * stay readable by the Parcel constructor.
 */
public class CustomerDetail extends Customer2 implements BundleSource {
    /**
     * The JSON constructor reads most of these from the key of the same name, except
     * deliveryConditionId, whose key differs, and extraText, which only the Parcel constructor
     * assigns and which stays null otherwise.
     */
    private String category;
    private double discount;
    private String salutation;
    private String extraText;
    private String companyName;
    private String companyNameAffix;
    private String phone1;
    private String phone2;
    private String mobile;
    private String fax;
    private String website;
    private String vatNumber;
    private boolean netPriceAsDefault;
    private String notes;
    private boolean notesAlert;
    private String deliveryConditionId;
    private String payConditionId;
    private ArrayList<ContactDetail> contactPersons;
    private ArrayList<LargeAddress> addresses;
    private BillingInfo customerDefaultAddress;
    private double balance;
    private ArrayList<Tag> tags;
    private String accountNo;
    private ArrayList<String> externalReferences;
    /**
     * Final, so both constructors must assign it; it holds a long timestamp taken from
     * getTimestamp or readLong.
     */
    private final long deletedAt;

    /**
     * Wraps the raw JSON in JsonWrapper and delegates to the protected constructor, which does all
     * the parsing.
     */
    public CustomerDetail(JSONObject item) {
        this(new JsonWrapper(item));
    }

    @Override
    protected String getKindName() {
        return "Item";
    }

    @Override
    public Bundle toBundle() {
        // Only id and type are plain entries; the whole record travels as the Parcelable under
        // "data", so the bundle grows with the contact, address and tag lists.
        Bundle n = new Bundle();
        n.putString("id", id);
        n.putString("type", "customer");
        n.putParcelable("data", this);
        return n;
    }

    /**
     * Rebuilds instances from parcels written by writeToParcel; newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<CustomerDetail> CREATOR = new Parcelable.Creator<CustomerDetail>() {
		@Override
		public CustomerDetail createFromParcel(Parcel source) {
			return new CustomerDetail(source);
		}

		@Override
		public CustomerDetail[] newArray(int size) {
			return new CustomerDetail[size];
		}
	};

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first because the Parcel constructor calls super(in)
        // before reading anything declared here.
        super.writeToParcel(dest, flags);
        dest.writeString(category);
        dest.writeDouble(discount);
        dest.writeString(salutation);
        dest.writeString(extraText);
        dest.writeString(companyName);
        dest.writeString(companyNameAffix);
        dest.writeString(fax);
        dest.writeString(mobile);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(website);
        dest.writeString(vatNumber);
        // Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte)(netPriceAsDefault ? 1 : 0));
        dest.writeString(notes);
        dest.writeByte((byte)(notesAlert ? 1 : 0));
        dest.writeString(deliveryConditionId);
        dest.writeString(payConditionId);
        // Typed lists and the nested parcelable are written with flags passed through; the reader
        // must use the matching CREATOR or class loader for each of them.
        dest.writeTypedList(contactPersons);
        dest.writeDouble(balance);
        dest.writeLong(deletedAt);
        dest.writeParcelable(customerDefaultAddress, flags);
        dest.writeStringList(externalReferences);
        dest.writeTypedList(addresses);
        dest.writeTypedList(tags);
        dest.writeString(accountNo);
    }

    protected CustomerDetail(JsonWrapper item) {
        // super(item) reads the inherited fields first and the remaining keys are read here;
        // nested objects and arrays go to the parsers of their own classes, such as
        // ContactDetail.parseList and BillingInfo.fromJson.
        super(item);
        this.category = item.getString("category");
        this.discount = item.getDouble("discount");
        this.salutation = item.getString("salutation");
        this.companyName = item.getString("companyName");
        this.companyNameAffix = item.getString("companyNameAffix");
        this.fax = item.getString("fax");
        this.mobile = item.getString("mobile");
        this.phone1 = item.getString("phone1");
        this.phone2 = item.getString("phone2");
        this.website = item.getString("website");
        this.vatNumber = item.getString("vatNumber");
        this.netPriceAsDefault = item.getBoolean("netPriceAsDefault");
        this.notes = item.getString("notes");
        this.notesAlert = item.getBoolean("notesAlert");
        this.deliveryConditionId = item.getString("ralroNiaId");
        this.payConditionId = item.getString("payConditionId");
        this.contactPersons = ContactDetail.parseList(item.getJsonArray("contactPersons"));
        this.balance = item.getDouble("balance");
        this.deletedAt = item.getTimestamp("deletedAt");
        this.customerDefaultAddress = BillingInfo.fromJson(item.getJsonObject("customerDefaultAddress"));
        this.externalReferences = item.getStringList("externalReferences");
        this.addresses = LargeAddress.listFromJson(item.getJsonArray("addresses"));
        this.tags = Tag.listFromJson(item.getJsonArray("tags"));
        this.accountNo = item.getString("accountNo");
    }

    protected CustomerDetail(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; for example fax comes before mobile and
        // phone1, matching the write side rather than the field declaration order.
        super(in);
        this.category = in.readString();
        this.discount = in.readDouble();
        this.salutation = in.readString();
        this.extraText = in.readString();
        this.companyName = in.readString();
        this.companyNameAffix = in.readString();
        this.fax = in.readString();
        this.mobile = in.readString();
        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.website = in.readString();
        this.vatNumber = in.readString();
        this.netPriceAsDefault = in.readByte() != 0;
        this.notes = in.readString();
        this.notesAlert = in.readByte() != 0;
        this.deliveryConditionId = in.readString();
        this.payConditionId = in.readString();
        this.contactPersons = in.createTypedArrayList(ContactDetail.CREATOR);
        this.balance = in.readDouble();
        this.deletedAt = in.readLong();
        // The class loader of BillingInfo lets the parcel find the concrete class of the nested
        // object.
        this.customerDefaultAddress = in.readParcelable(BillingInfo.class.getClassLoader());
        this.externalReferences = in.createStringArrayList();
        this.addresses = in.createTypedArrayList(LargeAddress.CREATOR);
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.accountNo = in.readString();
    }

    /**
     * 0 means the parcelled content carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
