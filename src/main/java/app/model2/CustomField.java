/*
 * Describes a user-defined field by name, label and active and required flags. It is parsed from
 * JSON through JsonWrapper or restored from a Parcel. fromJsonArray turns a JSON array into a
 * list. writeToParcel and the Parcel constructor share the order name, label, active, required.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class CustomField implements Parcelable {

    private String name;
    private String label;
    private boolean active;
    private boolean required;

    protected CustomField(Parcel in) {
        name = in.readString();
        label = in.readString();
        active = in.readByte() != 0;
        required = in.readByte() != 0;
    }

    public static ArrayList<CustomField> fromJsonArray(JSONArray array) {
        // The result is an empty list, not null, when the array is null. Entries that are not JSON
        // objects are skipped, so [{...}, 5, {...}] yields two fields.
        ArrayList<CustomField> fields = new ArrayList<>();
        if( array != null ) {
            for(int i = 0; i<array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if( obj != null )
                    fields.add(new CustomField(obj));
            }
        }
        return fields;
    }

    public static final Creator<CustomField> CREATOR = new Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel in) {
            return new CustomField(in);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };

    public CustomField(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        name = w.getString("name");
        label = w.getString("label");
        active = w.getBoolean("active");
        required = w.getBoolean("required");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        // Each boolean travels as one byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
    }
}
