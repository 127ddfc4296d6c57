/*
 * Holds one invoice with its id, number, type, totals, dates and dunning references, built from
 * JSON, from a Parcel or from an Invoice3. Lists come from fromJsonArray, and toBundle hands the
 * object on as a Parcelable that a receiver rebuilds through CREATOR. writeToParcel and the Parcel
 * constructor both follow the field declaration order, so they must change together.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.util.JsonWrapper;

/**
 * Invoice row passed between screens as a parcel in the "data" entry of toBundle.
 */
public class Invoice4 implements BundleSource, Parcelable {
	private final String id;
	private final String number;
	/**
	 * Timestamps from getTimestamp, kept as longs; date and createdAt are 0 in invoices built from
	 * an Invoice3.
	 */
	private final long date;
	private final String type;
	private final double totalNet;
	private final double totalGross;
	private final long createdAt;
	private final String dunningId;
	private final String dunningLevel;
	private final String shopId;

	public Invoice4(JSONObject json) {
		JsonWrapper j = new JsonWrapper(json);
		id = j.getString("id");
		number = j.getString("number");
		date = j.getTimestamp("date");
		type = j.getString("type");
		totalNet = j.getDouble("totalNet");
		totalGross = j.getDouble("totalGross");
		createdAt = j.getTimestamp("createdAt");
		dunningId = j.getString("dunningId");
		dunningLevel = j.getString("dunningLevel");
		shopId = j.getString("shopId");
	}

	/**
	 * A null array gives an empty list, and entries that are not JSON objects are skipped.
	 */
	public static ArrayList<Invoice4> fromJsonArray(JSONArray json) {
		ArrayList<Invoice4> list = new ArrayList<>();
		if (json != null) {
			for (int i = 0; i < json.length(); ++i) {
				JSONObject item = json.optJSONObject(i);
				if (item != null) {
					list.add(new Invoice4(item));
				}
			}
		}
		return list;
	}

	@Override
	public Bundle toBundle() {
		Bundle n = new Bundle();
		n.putString("id", id);
		n.putParcelable("data", this);
		return n;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getDunningId() {
		return dunningId;
	}

	public String getDunningLevel() {
		return dunningLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is id, number, date, type, totalNet, totalGross, createdAt, dunningId,
		// dunningLevel, shopId, matching the Parcel constructor field by field.
		dest.writeString(this.id);
		dest.writeString(this.number);
		dest.writeLong(this.date);
		dest.writeString(this.type);
		dest.writeDouble(this.totalNet);
		dest.writeDouble(this.totalGross);
		dest.writeLong(this.createdAt);
		dest.writeString(this.dunningId);
		dest.writeString(this.dunningLevel);
		dest.writeString(this.shopId);
	}

	protected Invoice4(Parcel in) {
		this.id = in.readString();
		this.number = in.readString();
		this.date = in.readLong();
		this.type = in.readString();
		this.totalNet = in.readDouble();
		this.totalGross = in.readDouble();
		this.createdAt = in.readLong();
		this.dunningId = in.readString();
		this.dunningLevel = in.readString();
		this.shopId = in.readString();
	}

	public static final Parcelable.Creator<Invoice4> CREATOR = new Parcelable.Creator<Invoice4>() {
		@Override
		public Invoice4 createFromParcel(Parcel source) {
			return new Invoice4(source);
		}

		@Override
		public Invoice4[] newArray(int size) {
			return new Invoice4[size];
		}
	};

	/**
	 * Builds a minimal invoice from x. number and type come from x's metaData, which names the
	 * referenced invoice, and fall back to "" when x has none.
	 * Amounts and dates are 0, and the remaining strings are empty.
	 */
	public Invoice4(Invoice3 x) {
		// id comes from invoiceId2; getDunningInfo is called twice for number and twice for type,
		// once for the null check and once to read the value.
		this.id = x.invoiceId2;
		this.number = x.getDunningInfo() == null ? "" : x.getDunningInfo().invoiceNumber;
		this.date = 0L;
		this.type = x.getDunningInfo() == null ? "" : x.getDunningInfo().type;
		this.totalNet = 0.0;
		this.totalGross = 0.0;
		this.createdAt = 0L;
		this.dunningId = "";
		this.dunningLevel = "";
		this.shopId = "";
	}
}
