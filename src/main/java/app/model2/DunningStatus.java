/*
 * Holds an invoice's dunning state, read from one JSON object: the next and current dunning steps,
 * a cancellation as an Invoice2, an overdue flag and two strings. fromJsonOrNull is the entry
 * point that turns a missing or empty object into null. The Parcelable half lets the status travel
 * inside a parent's parcel, with writeToParcel and the Parcel constructor writing and reading the
 * same six values in the same order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class DunningStatus implements Parcelable {
    private final Dunning2 nextDunning;
    private final Dunning2 currentDunning;
    private final Invoice2 cancellation;
    private final boolean isOverDue;
    final String type;
    final String invoiceNumber;

    public DunningStatus(JSONObject jsonObject) {
        JsonWrapper wrapper = new JsonWrapper(jsonObject);
        this.nextDunning = Dunning2.fromJson(wrapper.getJsonObject("nextDunning"));
        this.currentDunning = Dunning2.fromJson(wrapper.getJsonObject("currentDunning"));
        this.cancellation = Invoice2.fromJson(wrapper.getJsonObject("cancellation"));
        this.isOverDue = wrapper.getBoolean("isOverDue");
        this.type = wrapper.getString("type");
        this.invoiceNumber = wrapper.getString("invoiceNumber");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; swapping two lines would make
        // each side read the other's bytes.
        dest.writeParcelable(this.nextDunning, flags);
        dest.writeParcelable(this.currentDunning, flags);
        dest.writeParcelable(this.cancellation, flags);
        // The boolean goes out as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte((byte) (this.isOverDue ? 1 : 0));
        dest.writeString(this.type);
        dest.writeString(this.invoiceNumber);
    }

    public Dunning2 getNextDunning() {
        return this.nextDunning;
    }

    public Dunning2 getCurrentDunning() {
        return this.currentDunning;
    }

    public boolean isOverdue() {
        return this.isOverDue;
    }

    protected DunningStatus(Parcel in) {
        this.nextDunning = in.readParcelable(Dunning2.class.getClassLoader());
        this.currentDunning = in.readParcelable(Dunning2.class.getClassLoader());
        this.cancellation = in.readParcelable(Invoice2.class.getClassLoader());
        this.isOverDue = in.readByte() != 0;
        this.type = in.readString();
        this.invoiceNumber = in.readString();
    }

    public static DunningStatus fromJsonOrNull(JSONObject jsonObject) {
        // An empty object is treated like null, so callers test for null instead of getting a
        // status built from no keys.
        return jsonObject == null || jsonObject.length() == 0 ? null : new DunningStatus(jsonObject);
    }

    public static final Creator<DunningStatus> CREATOR = new Creator<DunningStatus>() {
        @Override
        public DunningStatus createFromParcel(Parcel source) {
            return new DunningStatus(source);
        }

        @Override
        public DunningStatus[] newArray(int size) {
            return new DunningStatus[size];
        }
    };
}
