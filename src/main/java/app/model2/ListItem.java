/*
 * Extends DeliveryCondition2 with a numeric list id and the Parcelable, Listable and BundleSource
 * plumbing needed to move items between Android components. Items come from JSON through parseList
 * and the JSON constructor, which computes the numeric id from the inherited string id. The Parcel
 * constructor restores both ids and the inherited fields that writeToParcel wrote.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.ListIdUtil;
import app.contract2.Listable;

public class ListItem extends DeliveryCondition2 implements Parcelable, Listable, BundleSource {
    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override public ListItem createFromParcel(final Parcel p) { return new ListItem(p); }
        @Override public ListItem[] newArray(final int size) { return new ListItem[size]; }
    };

    /**
     * Numeric id built by ListIdUtil.buildListId from this item and its string id, or read back
     * from a parcel. It is 0 after the no-argument constructor.
     */
    public final long id3;

    public ListItem() {
        id3 = 0;
    }

    public static ArrayList<ListItem> parseList(final JSONArray array) {
        final ArrayList<ListItem> list = new ArrayList<>();
        if (array != null) {
            for (int i=0; i<array.length(); i++) {
                final JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(new ListItem(obj));
                }
            }
        }
        return list;
    }

    public JSONObject toDefaultJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("isDefault", isDefault);
        return obj;
    }

    @Override public Bundle toBundle() {
        final Bundle args = new Bundle();
        args.putString("id", getId());
        args.putParcelable("data", this);
        return args;
    }

    /**
     * Must write in the order the Parcel constructor reads: id3, id, name, text, deliveryDays,
     * then the default flag as a single byte.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id3);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.text);
        dest.writeInt(this.deliveryDays);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    public ListItem(final JSONObject obj) {
        super(obj);
        // Runs after super(obj), so the inherited id is already set when it is passed in.
        id3 = computeId(id);
    }

    protected ListItem(final Parcel in) {
        this.id3 = in.readLong();
        this.id = in.readString();
        this.name = in.readString();
        this.text = in.readString();
        this.deliveryDays = in.readInt();
        this.isDefault = in.readByte() == 1;
    }

    @Override
    public long getNumericId() {
        return id3;
    }

    @Override
    protected String getTypeName() {
        return "ListItem";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long computeId(final String id) {
        return ListIdUtil.buildListId(this, id);
    }
}
