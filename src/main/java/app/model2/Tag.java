/*
 * Models tags that are parsed from JSON arrays, turned back into JSON, passed through Parcels, and
 * searched in lists by id, label or system flag. The static list helpers use streams on API level
 * N and above and a plain loop below that, and both branches give the same result. toJson picks
 * between a full form and a new-tag form based on whether id is empty, which ties it to the
 * label-only constructor.
 */
package app.model2;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonWrapper;

import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

/**
 * A tag with type, label, colors and the flags isSystem, isAssignable and syncToMbk.
 * A tag created from a label alone has an empty id and is serialized as a new tag.
 */
public class Tag implements Parcelable {

	private String id;
	private final String tagType;
	private String label;
	private String backgroundColor;
	private String color;
	private final boolean system;
	private final boolean assignable;
	private final String datevId;
	private final boolean syncToMbk;

	/**
	 * Leaves backgroundColor and color null and sets the empty id that toJson treats as a new tag.
	 */
	public Tag(String label) {
		this.id = "";
		this.tagType = "custom";
		this.label = label;
		assignable = true;
		system = false;
		datevId = null;
		syncToMbk = false;
	}

	public static JSONArray toJsonArray(ArrayList<Tag> tags) throws JSONException {
		// Keeps list order. A JSONException from any tag's toJson is propagated and ends the whole
		// conversion.
		JSONArray jsonArray = new JSONArray();
		for(Tag tag : tags)
			jsonArray.put(tag.toJson());
		return jsonArray;
	}

	public static ArrayList<Tag> listFromJson(JSONArray array) {
		// A null array gives an empty list, and non-object entries are skipped.
		ArrayList<Tag> tags = new ArrayList<>();
		if( array != null ) {
			for(int i = 0; i<array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if( obj != null )
					tags.add(new Tag(obj));
			}
		}
		return tags;
	}

	public static ArrayList<String> nonSystemLabels(ArrayList<Tag> tags) {
		// Keeps list order and duplicate labels. The stream path runs from API level N, where
		// java.util.stream is available.
		ArrayList<String> labels = new ArrayList<>();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			labels.addAll(tags.stream()
					.filter(tag -> isNotSystem(tag))
					.map(Tag::getLabel)
					.collect(Collectors.toList()));
		else
			for(Tag tag : tags)
				if(!tag.isSystem())
					labels.add(tag.getLabel());

		return labels;
	}

	public static ArrayList<String> systemLabels(ArrayList<Tag> tags) {
		ArrayList<String> labels = new ArrayList<>();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			labels.addAll(tags.stream()
					.filter(Tag::isSystem)
					.map(Tag::getLabel)
					.collect(Collectors.toList()));
		else
			for(Tag tag : tags)
				if(tag.isSystem())
					labels.add(tag.getLabel());

		return labels;
	}

	public static Tag findById(ArrayList<Tag> tags, String tagId) {
		// Returns the first tag in list order whose id equals tagId, or null if none does. A null
		// tagId matches no tag, because equals(null) is false.
		Tag tag = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			tag = tags.stream().filter(t -> hasId(tagId, t)).findFirst().orElse(null);
		else
			for(Tag t : tags)
				if(t.getId().equals(tagId)) {
					tag = t;
					break;
				}

		return tag;
	}

	public static Tag findByLabel(ArrayList<Tag> tags, String tagLabel) {
		// Returns the first tag whose label matches exactly, with case sensitivity, or null if
		// none does.
		Tag tag = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			tag = tags.stream().filter(t -> hasLabel(tagLabel, t)).findFirst().orElse(null);
		else
			for(Tag t : tags)
				if(t.getLabel().equals(tagLabel)) {
					tag = t;
					break;
				}

		return tag;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		// A tag built by Tag(String) has id "" and is serialized with only isAssignable, label,
		// tagType and the __isNew__ marker. For example, new Tag("Urgent") gives isAssignable
		// true, label "Urgent", tagType "custom" and __isNew__ true.
		if(id.isEmpty())
			json.put("isAssignable", assignable)
					.put("label", label)
					.put("tagType", tagType)
					.put("__isNew__", true);
		else
			json.put("id", id)
					.put("backgroundColor", backgroundColor)
					.put("color", color)
					.put("datevId", datevId)
					.put("isAssignable", assignable)
					.put("isSystem", system)
					.put("label", label)
					.put("syncToMbk", syncToMbk)
					.put("tagType", tagType);

		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor. Booleans are written as 1 or 0, and
		// the reader treats only 1 as true.
		dest.writeString(id);
		dest.writeString(tagType);
		dest.writeString(label);
		dest.writeString(backgroundColor);
		dest.writeString(color);
		dest.writeByte(system ? (byte) 1 : (byte) 0);
		dest.writeByte(assignable ? (byte) 1 : (byte) 0);
		dest.writeString(datevId);
		dest.writeByte(syncToMbk ? (byte) 1 : (byte) 0);
	}

	public Tag(JSONObject json) {
		JsonWrapper w = new JsonWrapper(json);

		id = w.getString("id");
		tagType = w.getString("tagType");
		label = w.getString("label");
		// Colors and datevId are read with an explicit null fallback, unlike the fields read with
		// getString.
		backgroundColor = w.optString("backgroundColor", null);
		color = w.optString("color", null);
		system = w.getBoolean("isSystem");
		assignable = w.getBoolean("isAssignable");
		datevId = w.optString("datevId", null);
		syncToMbk = w.getBoolean("syncToMbk");
	}

	protected Tag(Parcel in) {
		this.id = in.readString();
		this.tagType = in.readString();
		this.label = in.readString();
		this.backgroundColor = in.readString();
		this.color = in.readString();
		this.system = in.readByte() == 1;
		this.assignable = in.readByte() == 1;
		this.datevId = in.readString();
		this.syncToMbk = in.readByte() == 1;
	}

	@Override
	public String toString() {
		return String.format("Tag{id: %s, tagType: '%s', "
					+ "label: '%s', isSystem: %b, isAssignable: %b, syncToMbk: %b",
									id, tagType, label, system, assignable, syncToMbk);
	}

	// region Getters
	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The option a category select field shows for this tag: its label, keyed by its id.
	 */
	public SelectInputLayout.StringOption toSelectItem() {
		return new SelectInputLayout.StringOption(label, id);
	}

	public boolean isSystem() {
		return system;
	}

	public boolean isSyncToMbk() {
		return syncToMbk;
	}

	// endregion

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
		public Tag createFromParcel(Parcel source) {
			return new Tag(source);
		}

		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};

	// region Lambda helpers
	private static boolean isNotSystem(Tag tag) {
		return !tag.isSystem();
	}

	private static boolean hasId(String id, Tag tag) {
		return tag.getId().equals(id);
	}

	private static boolean hasLabel(String label, Tag tag) {
		return tag.getLabel().equals(label);
	}

	// endregion
}
