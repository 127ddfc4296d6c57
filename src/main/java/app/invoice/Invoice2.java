/*
 * Models one invoice from the backend: a JSON constructor reads the scalar fields and builds the
 * nested CustomerData and InvoiceMetaData, and fromJsonArray turns a whole response array into a
 * list. As a Parcelable it can be put into a Bundle with toBundle, which ReceiptCancelViewModel
 * unpacks. InvoiceAdapter reads the number, date, customer data and total for each list row.
 */
package app.invoice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice2 implements Parcelable
{
	private final long id;
	private final String type;
	private final String state;
	private final String projectId;
	private final String customerId;
	private final CustomerData customerData;
	private final long date;
	private final String number;
	private final long dueToDate;
	private final double totalNet;
	private final double totalGross;
	private final double outstandingAmount;
	private final InvoiceMetaData metaData;

	public Invoice2(JSONObject data)
	{
		JsonWrapper json = new JsonWrapper(data);
		this.id = json.getLong("id");
		this.type = json.getString("type");
		this.state = json.getString("state");
		this.projectId = json.getString("projectId");
		this.customerId = json.getString("customerId");
		this.customerData = new CustomerData(json.getJsonObject("customerData"));
		this.date = json.getTimestamp("date");
		this.number = json.getString("number");
		this.dueToDate = json.getTimestamp("dueToDate");
		this.totalNet = json.getDouble("totalNet");
		this.totalGross = json.getDouble("totalGross");
		this.outstandingAmount = json.getDouble("outstandingAmount");
		this.metaData = new InvoiceMetaData(json.getJsonObject("metaData"));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Nested parcelables go first, then the scalars. The Parcel constructor reads in exactly
		// this sequence, so any change must be made in both places.
		dest.writeParcelable(this.customerData, flags);
		dest.writeParcelable(this.metaData, flags);
		dest.writeLong(this.id);
		dest.writeString(this.type);
		dest.writeString(this.state);
		dest.writeString(this.projectId);
		dest.writeString(this.customerId);
		dest.writeLong(this.date);
		dest.writeString(this.number);
		dest.writeLong(this.dueToDate);
		dest.writeDouble(this.totalNet);
		dest.writeDouble(this.totalGross);
		dest.writeDouble(this.outstandingAmount);
	}

	public static final Creator<Invoice2> CREATOR = new Creator<Invoice2>() {
		@Override
		public Invoice2 createFromParcel(Parcel source)
		{
			return new Invoice2(source);
		}

		@Override
		public Invoice2[] newArray(int size)
		{
			return new Invoice2[size];
		}
	};

	protected Invoice2(Parcel src)
	{
		// Each nested object is read with its own class's loader so that readParcelable can find
		// the matching CREATOR.
		this.customerData = src.readParcelable(CustomerData.class.getClassLoader());
		this.metaData = src.readParcelable(InvoiceMetaData.class.getClassLoader());
		this.id = src.readLong();
		this.type = src.readString();
		this.state = src.readString();
		this.projectId = src.readString();
		this.customerId = src.readString();
		this.date = src.readLong();
		this.number = src.readString();
		this.dueToDate = src.readLong();
		this.totalNet = src.readDouble();
		this.totalGross = src.readDouble();
		this.outstandingAmount = src.readDouble();
	}

	/**
	 * Builds the list in array order. If getJSONObject throws for any element, the exception
	 * propagates and the partial list is discarded. An empty array gives an empty list.
	 */
	public static ArrayList<Invoice2> fromJsonArray(JSONArray array) throws JSONException
	{
		ArrayList<Invoice2> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			list.add(new Invoice2(array.getJSONObject(i)));
		return list;
	}

	/**
	 * The keys "source" and "invoice" are the ones loadInvoice in ReceiptCancelViewModel reads
	 * back.
	 */
	public Bundle toBundle(String source)
	{
		Bundle bundle = new Bundle();
		bundle.putString("source", source);
		bundle.putParcelable("invoice", this);
		return bundle;
	}

	public long getId()
	{
		return id;
	}

	public String getState()
	{
		return state;
	}

	public String getNumber()
	{
		return number;
	}

	public CustomerData getCustomerData()
	{
		return customerData;
	}

	/**
	 * The caller chooses the figure: true returns totalGross, false returns totalNet.
	 * InvoiceAdapter passes its showGross flag here.
	 */
	public double getTotal(boolean gross)
	{
		return gross ? totalGross : totalNet;
	}

	public long getDate()
	{
		return date;
	}
}
