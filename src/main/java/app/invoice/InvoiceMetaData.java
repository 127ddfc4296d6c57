/*
 * Groups an invoice's overdue flag with three DunningNotice objects for the next dunning, the
 * current dunning and a cancellation, all read from JSON and passed as a Parcelable nested in
 * Invoice2. Parcelling writes the flag first and then the three notices. The Parcel constructor
 * reads them back in that same order.
 */
package app.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonWrapper;

import org.json.JSONObject;

public class InvoiceMetaData implements Parcelable
{
	private final boolean overDue;
	private final DunningNotice nextDunning;
	private final DunningNotice currentDunning;
	private final DunningNotice cancellation;

	public InvoiceMetaData(JSONObject data)
	{
		JsonWrapper json = new JsonWrapper(data);
		// The JSON key is "isOverDue", while the field is named overDue.
		this.overDue = json.getBoolean("isOverDue");
		// A DunningNotice is created for each of the three keys whatever they hold, so this
		// constructor never leaves these fields null.
		this.nextDunning = new DunningNotice(json.getJsonObject("nextDunning"));
		this.currentDunning = new DunningNotice(json.getJsonObject("currentDunning"));
		this.cancellation = new DunningNotice(json.getJsonObject("cancellation"));
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The flag goes into the parcel as 1 for true and 0 for false.
		dest.writeInt(this.overDue ? 1 : 0);
		dest.writeParcelable(this.nextDunning, flags);
		dest.writeParcelable(this.currentDunning, flags);
		dest.writeParcelable(this.cancellation, flags);
	}

	public static final Creator<InvoiceMetaData> CREATOR = new Creator<InvoiceMetaData>() {
		@Override
		public InvoiceMetaData createFromParcel(Parcel source)
		{
			return new InvoiceMetaData(source);
		}

		@Override
		public InvoiceMetaData[] newArray(int size)
		{
			return new InvoiceMetaData[size];
		}
	};

	protected InvoiceMetaData(Parcel src)
	{
		// the flag was written as an int; a parcel keeps each byte in a full int slot
		this.overDue = src.readByte() != 0;
		this.nextDunning = src.readParcelable(DunningNotice.class.getClassLoader());
		this.currentDunning = src.readParcelable(DunningNotice.class.getClassLoader());
		this.cancellation = src.readParcelable(DunningNotice.class.getClassLoader());
	}
}
