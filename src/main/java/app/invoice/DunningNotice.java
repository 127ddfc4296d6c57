/*
 * Carries a label, a level and a date for one dunning entry, built from JSON and passed along as a
 * Parcelable inside InvoiceMetaData. The date comes from the wrapper's timestamp reader and is
 * stored as a long.
 */
package app.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonWrapper;

import org.json.JSONObject;

public class DunningNotice implements Parcelable
{
	private final String label;
	private final String dunningLevel;
	private final long date;

	public DunningNotice(JSONObject data)
	{
		JsonWrapper json = new JsonWrapper(data);
		this.label = json.getString("label");
		this.dunningLevel = json.getString("dunningLevel");
		this.date = json.getTimestamp("date");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Must match the read order in the Parcel constructor: label, dunningLevel, then the long
		// date.
		dest.writeString(label);
		dest.writeString(dunningLevel);
		dest.writeLong(date);
	}

	public static final Creator<DunningNotice> CREATOR = new Creator<DunningNotice>() {
		@Override
		public DunningNotice createFromParcel(Parcel source)
		{
			return new DunningNotice(source);
		}

		@Override
		public DunningNotice[] newArray(int size)
		{
			return new DunningNotice[size];
		}
	};

	protected DunningNotice(Parcel src)
	{
		this.label = src.readString();
		this.dunningLevel = src.readString();
		date = src.readLong();
	}
}
