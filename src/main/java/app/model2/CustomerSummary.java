/*
 * Holds the shortened customer record used in lists, read from JSON or a Parcel on top of what
 * Customer2 handles. It serves Listable through getNumericId, which returns a numeric id read from
 * the same "id" key, and StringMatcher through matches, which accepts every category. toBundle
 * passes the object itself as a Parcelable, so writeToParcel and the Parcel constructor must keep
 * one field order after the parent's part.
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

public class CustomerSummary extends Customer2 implements BundleSource, Listable, StringMatcher {
	private final String phone1;
	private final String phone2;
	private final String mobile;
	private final String category;
	private final double discount;
	private final String mainContact;
	private final double totalSales;
	private final SmallAddress address;
	private final double balance;
	private final ArrayList<Tag> tags;
	/**
	 * Numeric form of the "id" key, read with getLong and returned by getNumericId; it goes into
	 * the parcel right after the parent's fields.
	 */
	private final long id2;

	public CustomerSummary(JSONObject item) {
		this(new JsonWrapper(item));
	}

    @Override
    protected String getKindName() {
        return "ListItem";
    }

    @Override
    public Bundle toBundle() {
		Bundle n = new Bundle();
		// Uses getId() rather than a field; the receiver gets the id, the type "customer" and the
		// full object under "data".
		n.putString("id", getId());
		n.putString("type", "customer");
        n.putParcelable("data", this);
		return n;
    }

    public static final Parcelable.Creator<CustomerSummary> CREATOR = new Parcelable.Creator<CustomerSummary>() {
		@Override
		public CustomerSummary createFromParcel(Parcel source) {
			return new CustomerSummary(source);
		}

		@Override
		public CustomerSummary[] newArray(int size) {
			return new CustomerSummary[size];
		}
	};

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order after the parent: id2, the three phone strings, category, discount, mainContact,
        // totalSales, address, balance, tags; the Parcel constructor reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(id2);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(mobile);
        dest.writeString(category);
        dest.writeDouble(discount);
        dest.writeString(mainContact);
        dest.writeDouble(totalSales);
        dest.writeParcelable(address, flags);
        dest.writeDouble(balance);
        dest.writeTypedList(tags);
    }

    public CustomerSummary(JsonWrapper item) {
        super(item);
        this.id2 = item.getLong("id");
        this.phone1 = item.getString("phone1");
        this.phone2 = item.getString("phone2");
        this.mobile = item.getString("mobile");
        this.category = item.getString("category");
        this.discount = item.getDouble("discount");
        this.mainContact = item.getString("mainContact");
        this.totalSales = item.getDouble("totalSales");
        this.balance = item.getDouble("balance");
        // The nested address and the tag list are parsed by their own classes; the order of reads
        // here does not matter, unlike in the parcel code.
        this.address = SmallAddress.fromJson(item.getJsonObject("address"));
        this.tags = Tag.listFromJson(item.getJsonArray("tags"));
    }

    protected CustomerSummary(Parcel in) {
        super(in);
        this.id2 = in.readLong();
        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.mobile = in.readString();
        this.category = in.readString();
        this.discount = in.readDouble();
        this.mainContact = in.readString();
        this.totalSales = in.readDouble();
        this.address = in.readParcelable(SmallAddress.class.getClassLoader());
        this.balance = in.readDouble();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
    }

    /**
     * A null array yields an empty list, and entries that are not JSON objects are skipped, so the
     * result can be shorter than the input.
     */
    public static ArrayList<CustomerSummary> fromJsonArray(JSONArray json) {
		ArrayList<CustomerSummary> list = new ArrayList<>();
		if (json != null) {
			for (int i = 0; i < json.length(); ++i) {
				JSONObject item = json.optJSONObject(i);
				if (item != null) {
					list.add(new CustomerSummary(item));
				}
			}
		}
		return list;
    }

	@Override
	public boolean matches(String category) {
		return true;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getNumericId() {
        return id2;
    }

    public double getTotalSales() {
        return totalSales;
    }
}
