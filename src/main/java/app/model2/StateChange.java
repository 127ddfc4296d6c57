/*
 * Records one state and the time it was entered, as a state string and a timestamp. An entry is
 * parsed from JSON through JsonWrapper or restored from a Parcel. listFromJson builds a list of
 * these entries from a JSON array.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonWrapper;

public class StateChange implements Parcelable {

    private final String state;
    private final long date;

    public StateChange(JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);
        state = w.getString("state");
        date = w.getTimestamp("date");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes state, then date; the Parcel constructor reads them in this order.
        dest.writeString(state);
        dest.writeLong(date);
    }

    protected StateChange(Parcel in) {
        state = in.readString();
        date = in.readLong();
    }

    public static final Creator<StateChange> CREATOR = new Creator<StateChange>() {
        @Override
        public StateChange createFromParcel(Parcel in) {
            return new StateChange(in);
        }

        @Override
        public StateChange[] newArray(int size) {
            return new StateChange[size];
        }
    };

    public static ArrayList<StateChange> listFromJson(JSONArray array) {
        // A null array gives an empty list. Non-object entries are skipped, so the list keeps the
        // array's order without those entries.
        ArrayList<StateChange> statusList = new ArrayList<>();
        if( array != null ) {
            for(int i = 0; i<array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if( obj != null )
                    statusList.add(new StateChange(obj));
            }
        }
        return statusList;
    }

    public long getDate() {
        return date;
    }

    public String getState() {
        return state;
    }
}
