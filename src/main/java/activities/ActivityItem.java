/*
 * Builds one activity entry from a JSON object through JsonWrapper and exposes it to list code
 * through Listable. Its numeric id is computed once, in the constructor, from the activity id.
 * parseList turns a JSON array into the item list that ActivityRepository returns as its result
 * data.
 */
package activities;

import app.contract2.Listable;
import app.contract2.ListIdUtil;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityItem implements Listable {

	private final String activityId;
	private final String type;
	private final long date;
	private final String state;
	private final String number;
	private final double total;
	private final double totalGross;
	private final double totalNet;
	/**
	 * Returned by getNumericId. It is derived by ListIdUtil from activityId and this item, not
	 * read from the JSON.
	 */
	private final long hashId;

	public ActivityItem(JSONObject json) {
		JsonWrapper wrap = new JsonWrapper(json);
		activityId = wrap.getString("id");
		type = wrap.getString("type");
		date = wrap.getTimestamp("date");
		state = wrap.getString("state");
		number = wrap.getString("number");
		total = wrap.getDouble("total");
		totalGross = wrap.getDouble("totalGross");
		totalNet = wrap.getDouble("totalNet");
		// Computed last because buildListId receives this, and every other field is already set
		// by then. The numeric id stays fixed for the item's lifetime.
		hashId = this.computeHash(activityId);
	}

	/**
	 * A null array yields an empty list. Entries that are not JSON objects are skipped, so the
	 * list can be shorter than the array, but it keeps the array's order.
	 */
	public static ArrayList<ActivityItem> parseList(JSONArray jsonArray) {
		ArrayList<ActivityItem> items = new ArrayList<>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				if (json != null) {
					items.add(new ActivityItem(json));
				}
			}
		}
		return items;
	}

	@Override
	public String toString() {
		// The date is shown formatted. totalGross and totalNet are left out of the text.
		return String.format("Activity{id: %s, type: %s, date: %s, state: %s, number: %s, total: %s}",
				activityId, type, DateTimeUtils.formatDateTime(date), state, number, total
		);
	}

	public long computeHash(String id) {
		return ListIdUtil.buildListId(this, id);
	}

	// Implementation of Listable interface
	@Override
	public String getId() {
		return activityId;
	}

	@Override
	public long getNumericId() {
		return hashId;
	}

	// Getter
	public String getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public String getNumber() {
		return number;
	}

	public String getState() {
		return state;
	}

	public double getTotal() {
		return total;
	}
}
