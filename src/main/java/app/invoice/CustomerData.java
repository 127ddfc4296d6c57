/*
 * Holds one customer's details as read from a JSON object and lets them travel between Android
 * components as a Parcelable. The JSON constructor fills every field once. writeToParcel and the
 * Parcel constructor then mirror each other field by field, so the object can be rebuilt after
 * being passed in a Bundle. getDisplayName picks which name an invoice row shows, based on the
 * kind field.
 */
package app.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonWrapper;

import org.json.JSONObject;

public class CustomerData implements Parcelable
{
	private final String kind;
	private final String name;
	private final long number;
	private final String companyName;
	private final String companyNameAffix;
	private final String street;
	private final String zipCode;
	private final String city;
	private final String country;
	private final String countryIso;
	private final String vatNumber;

	public CustomerData(JSONObject data)
	{
		JsonWrapper json = new JsonWrapper(data);
		this.kind = json.getString("kind");
		this.name = json.getString("name");
		this.number = json.getLong("number");
		this.companyName = json.getString("companyName");
		this.companyNameAffix = json.getString("companyNameAffix");
		this.street = json.getString("street");
		this.zipCode = json.getString("zipCode");
		this.city = json.getString("city");
		this.country = json.getString("country");
		this.countryIso = json.getString("countryIso");
		this.vatNumber = json.getString("vatNumber");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here is the read order in the Parcel constructor: ten strings with the
		// long number in third place. Moving or adding a field in only one of the two places
		// shifts every later value.
		dest.writeString(kind);
		dest.writeString(name);
		dest.writeLong(number);
		dest.writeString(companyName);
		dest.writeString(companyNameAffix);
		dest.writeString(street);
		dest.writeString(zipCode);
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(countryIso);
		dest.writeString(vatNumber);
	}

	/**
	 * Used by Parcel.readParcelable, as in Invoice2, to rebuild a CustomerData from parcelled
	 * data.
	 */
	public static final Creator<CustomerData> CREATOR = new Creator<CustomerData>() {
		@Override
		public CustomerData createFromParcel(Parcel source)
		{
			return new CustomerData(source);
		}

		@Override
		public CustomerData[] newArray(int size)
		{
			return new CustomerData[size];
		}
	};

	protected CustomerData(Parcel src)
	{
		this.kind = src.readString();
		this.name = src.readString();
		this.number = src.readLong();
		this.companyName = src.readString();
		this.companyNameAffix = src.readString();
		this.street = src.readString();
		this.zipCode = src.readString();
		this.city = src.readString();
		this.country = src.readString();
		this.countryIso = src.readString();
		this.vatNumber = src.readString();
	}

	public String getName()
	{
		return this.name;
	}

	// persons are shown by name, all other customers by company name
	public String getDisplayName()
	{
		// Any kind other than exactly "person", including null, falls back to companyName. For
		// example, kind "company" with name "A" and companyName "B" gives "B".
		return "person".equals(this.kind) ? this.name : this.companyName;
	}
}
