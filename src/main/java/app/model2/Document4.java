/*
 * Models a stored file document that can come from a server JSON object, a Parcel, a copy of
 * another instance, or the no-argument constructor for a new one. The version field records where
 * the file content stands. It is 0 when the document is new or cleared, and 1 when loaded from
 * JSON, with contentHash holding the url. It is 2 after applyData, with contentHash holding the
 * file path. setFullName keeps the name split into base name and extension, and toJson joins them
 * again. The label of the first system tag is cached in primaryTag, which findPrimaryTag,
 * replaceTag and matches work with, while accepts compares a copy from getItem with another
 * instance to tell whether editable fields differ.
 */
package app.model2;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.ItemFilter;
import app.contract2.ListIdUtil;
import app.contract2.Listable;
import app.contract2.StringMatcher;
import app.log.AppLog;
import app.util.DateTimeUtils;
import app.util.FileHelper;
import app.util.JsonWrapper;

public class Document4 implements BundleSource, Listable, ItemFilter<Document4>, Parcelable, StringMatcher {

  /**
   * Android rebuilds documents from a Parcel through this, and each one goes via the protected
   * Parcel constructor.
   */
  public static final Creator<Document4> CREATOR = new Creator<Document4>() {

    @Override
    public Document4 createFromParcel(Parcel in) {
      return new Document4(in);
    }

    @Override
    public Document4[] newArray(int size) {
      return new Document4[size];
    }
  };

  private long numericId;
  private String id;
  private String name;
  private String extension;
  private String mimeType;
  private long size;
  private String notes;
  private final boolean assigned;
  private final Transform metaData;
  private final long createdAt;
  private final long updatedAt;
  private ArrayList<Tag> tags;
  private final String url;
  private final String origin;
  private final String thumbnailUrl;
  private final String type;
  /**
   * Holds the user's choice only; toJson sends true only when sync is also configured.
   */
  private boolean syncToMbk;
  /**
   * Label of the system tag: null in a new document, and "" when the loaded JSON had no system
   * tag.
   */
  private String primaryTag;
  /**
   * Local flag, separate from the server's assigned: true for a new document, false after loading
   * from JSON, and changed through setUnassigned.
   */
  private boolean unassigned;
  private final ArrayList<Assignment> assignments;
  private int version;
  private String contentHash;

  /**
   * Reads in the same order writeToParcel writes; the tag and assignment lists are rebuilt through
   * the Tag and Assignment CREATORs.
   */
  protected Document4(Parcel in) {
    numericId = in.readLong();
    id = in.readString();
    name = in.readString();
    extension = in.readString();
    mimeType = in.readString();
    size = in.readLong();
    notes = in.readString();
    assigned = in.readByte() != 0;
    metaData = in.readParcelable(Transform.class.getClassLoader());
    createdAt = in.readLong();
    updatedAt = in.readLong();
    tags = in.createTypedArrayList(Tag.CREATOR);
    url = in.readString();
    origin = in.readString();
    thumbnailUrl = in.readString();
    type = in.readString();
    syncToMbk = in.readByte() != 0;
    primaryTag = in.readString();
    unassigned = in.readByte() != 0;
    assignments = in.createTypedArrayList(Assignment.CREATOR);
    version = in.readInt();
    contentHash = in.readString();
  }

  /**
   * Only strings containing % are decoded, so "May%20report" becomes "May report". A malformed
   * escape such as "50%" makes URLDecoder throw IllegalArgumentException, and the input comes back
   * unchanged. URLDecoder also turns + into a space, so "a+b" stays as it is but "a+b%21" becomes
   * "a b!".
   */
  public static String decodePercent(String str) {
    if (str.contains("%")) {
      try {
        return URLDecoder.decode(str, "UTF-8");
      } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        // invalid url with %, return input
      }
    }
    return str;
  }

  public static ArrayList<Document4> fromJsonArray(JSONArray array) {
    ArrayList<Document4> list = new ArrayList<>();
    if (array != null) {
      for (int index = 0; index < array.length(); index++) {
        JSONObject object = array.optJSONObject(index);
        if (object != null) {
          list.add(new Document4(object));
        }
      }
    }
    return list;
  }

  /**
   * Both branches return the first tag whose isSystem is true, or null when there is none; the
   * stream path runs only from API level N on.
   */
  public Tag findPrimaryTag() {
    Tag result = null;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      for (Tag tag : tags) {
        if (tag.isSystem()) {
          return tag;
        }
      }
    } else {
      result = tags.stream().filter(Tag::isSystem).findFirst().orElse(null);
    }
    return result;
  }

  /**
   * Drops any directory part, then splits at the last dot and keeps the dot in extension, so name
   * + extension rebuilds the file name. "docs/report.final.pdf" gives name "report.final" and
   * extension ".pdf", ".env" gives name "" and extension ".env", and "README" gives extension "".
   * Because of the length check, a lone "/" is kept as the name.
   */
  public void setFullName(String fullName) {
    int posSlash = fullName.lastIndexOf("/");
    if (posSlash >= 0 && fullName.length() > 1) {
      fullName = fullName.substring(posSlash + 1);
    }
    int posDot = fullName.lastIndexOf(".");
    if (posDot == 0) {
      // names starting with their only dot have no basename, only extension
      name = "";
      extension = fullName;
    } else if (posDot > 0) {
      // split at the last dot
      name = fullName.substring(0, posDot);
      extension = fullName.substring(posDot);
    } else {
      // no extension
      name = fullName;
      extension = "";
    }
    // decode %-encoded names
    name = decodePercent(name);
  }

  /**
   * Keeps numericId in step with id; changing id any other way leaves the two apart.
   */
  public void setId(String id) {
    this.id = id;
    this.numericId = computeId(id);
  }

  /**
   * Strips every system tag before appending the new one, so no earlier system tag survives. With
   * null the system tags are still removed, but the primaryTag label keeps its old value. The
   * pre-N loop walks a copy because removing from the list being iterated would throw
   * ConcurrentModificationException.
   */
  public void replaceTag(Tag primaryTag) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      tags.removeIf(Tag::isSystem);
    } else {
      for (Tag tag : new ArrayList<>(tags)) {
        if (tag.isSystem()) {
          tags.remove(tag);
        }
      }
    }
    if (primaryTag != null) {
      tags.add(primaryTag);
      this.primaryTag = primaryTag.getLabel();
    }
  }

  /**
   * Version 2 and the file path in contentHash are what isLocal and getLocalPath report
   * afterwards; id and tags are left alone.
   */
  public void applyData(FileHelper.FileInfo fileInfo) {
    name = fileInfo.getBaseName();
    extension = fileInfo.getExtension();
    mimeType = fileInfo.getMimeType();
    size = fileInfo.getSize();
    version = 2;
    contentHash = fileInfo.getPath();
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("id", getId());
    bundle.putString("type", "document");
    bundle.putParcelable("data", this);
    return bundle;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(numericId);
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(extension);
    dest.writeString(mimeType);
    dest.writeLong(size);
    dest.writeString(notes);
    dest.writeByte((byte) (assigned ? 1 : 0));
    dest.writeParcelable(metaData, flags);
    dest.writeLong(createdAt);
    dest.writeLong(updatedAt);
    dest.writeTypedList(tags);
    dest.writeString(url);
    dest.writeString(origin);
    dest.writeString(thumbnailUrl);
    dest.writeString(type);
    dest.writeByte((byte) (syncToMbk ? 1 : 0));
    dest.writeString(primaryTag);
    dest.writeByte((byte) (unassigned ? 1 : 0));
    dest.writeTypedList(assignments);
    dest.writeInt(version);
    dest.writeString(contentHash);
  }

  /**
   * A new document sends only "file" with the full name. Otherwise it sends name, tags, notes and
   * syncToMbk. Empty notes become null, which org.json's put treats as removing the key, so
   * "notes" is left out. syncToMbk is sent as true only when both the document flag and
   * syncToMbkConfigured are true.
   */
  public JSONObject toJson(boolean newDocument, boolean syncToMbkConfigured) throws JSONException {
    JSONObject object = new JSONObject();
    if (newDocument) {
      object.put("file", name + extension);
    } else {
      object.put("name", name + extension)
        .put("tags", Tag.toJsonArray(tags))
        .put("notes", notes.isEmpty() ? null : notes)
        .put("syncToMbk", syncToMbk && syncToMbkConfigured);
    }
    return object;
  }

  /**
   * Reuses the tag with this label from customerTags when there is one, so its existing data is
   * kept; otherwise it adds a new Tag holding just the label.
   */
  public void addTagFrom(ArrayList<Tag> customerTags, String value) {
    Tag tag = Tag.findByLabel(customerTags, value);
    if (tag != null) {
      tags.add(tag);
    } else {
      tags.add(new Tag(value));
    }
  }

  /**
   * True when name, tags, syncToMbk or notes differ. For a new document (empty id), a different
   * version or contentHash also counts, so attaching a file to an unsaved document registers as a
   * change. Because && binds tighter than ||, the isNew test guards only that last pair.
   */
  @Override
  public boolean accepts(Document4 other) {
    return !name.equals(other.name) || !tags.equals(other.tags) ||
      syncToMbk != other.syncToMbk || !notes.equals(other.notes) ||
      isNew() && (version != other.version || !contentHash.equals(other.contentHash));
  }

  /**
   * With assigning set, the file type and size are cleared too. In both cases version 0 and an
   * empty contentHash make isLocal false and drop the local path.
   */
  public void clearFileData(boolean assigning) {
    if (assigning) {
      extension = "";
      mimeType = "";
      size = 0;
    }
    version = 0;
    contentHash = "";
  }

  @Override
  public String toString() {
    return String.format("Document{id: %s, createdAt: %s, isAssigned: %b, isSystem: %b, mimeType: %s, name: %s, origin: %s, syncToMbk: %b, size: %s}", id,
      DateTimeUtils.formatDate(createdAt), assigned, isFromSystem(), mimeType, name, origin, syncToMbk, size);
  }

  /**
   * A new document: the empty id makes isNew true, and the base name defaults to a timestamp from
   * DateTimeUtils.
   */
  public Document4() {
    numericId = 0;
    id = "";
    name = DateTimeUtils.currentFileTimestamp();
    extension = "";
    mimeType = "";
    size = 0;
    notes = "";
    assigned = false;
    metaData = new Transform();
    createdAt = 0;
    updatedAt = 0;
    tags = new ArrayList<>();
    url = "";
    origin = "";
    thumbnailUrl = "";
    type = "";
    syncToMbk = false;
    primaryTag = null;
    unassigned = true;
    assignments = new ArrayList<>();
    version = 0;
    contentHash = "";
  }

  /**
   * Order matters here: tags must be set before findPrimaryTag runs, and numericId comes from
   * computeId on the parsed id rather than from the JSON.
   */
  public Document4(JSONObject document) {
    JsonWrapper wrapper = new JsonWrapper(document);
    id = wrapper.getString("id");
    numericId = computeId(id);
    mimeType = wrapper.getString("mimetype");
    size = wrapper.getLong("size").longValue();
    notes = wrapper.getString("notes");
    assigned = wrapper.getBoolean("isAssigned");
    metaData = new Transform(wrapper.getJsonObject("metaData"));
    createdAt = wrapper.getTimestamp("createdAt");
    updatedAt = wrapper.getTimestamp("updatedAt");
    tags = Tag.listFromJson(wrapper.getJsonArray("tags"));
    url = wrapper.getString("url");
    origin = wrapper.getString("origin");
    thumbnailUrl = wrapper.getString("thumbnailUrl");
    type = wrapper.getString("type");
    syncToMbk = wrapper.getBoolean("syncToMbk");
    // The server's "name" holds the full file name, which is split here into name and extension.
    setFullName(wrapper.getString("name"));
    Tag currentTag = findPrimaryTag();
    primaryTag = currentTag == null ? "" : currentTag.getLabel();
    unassigned = false;
    assignments = Assignment.parseAll(document);
    // Version 1 marks content held on the server, and contentHash holds its url.
    version = 1;
    contentHash = url;
  }

  /**
   * Copies the tag and assignment lists shallowly.
   */
  public Document4(Document4 document) {
    this.numericId = document.numericId;
    this.id = document.id;
    this.name = document.name;
    this.extension = document.extension;
    this.mimeType = document.mimeType;
    this.size = document.size;
    this.notes = document.notes;
    this.assigned = document.assigned;
    // Unlike the lists, the transform gets its own Transform copy.
    this.metaData = new Transform(document.metaData);
    this.createdAt = document.createdAt;
    this.updatedAt = document.updatedAt;
    this.tags = new ArrayList<>(document.tags);
    this.url = document.url;
    this.origin = document.origin;
    this.thumbnailUrl = document.thumbnailUrl;
    this.type = document.type;
    this.syncToMbk = document.syncToMbk;
    this.primaryTag = document.primaryTag;
    this.unassigned = document.unassigned;
    this.assignments = new ArrayList<>(document.assignments);
    this.version = document.version;
    this.contentHash = document.contentHash;
  }

  public String getExtension() {
    return extension;
  }

  public String getFileName() {
    return name + extension;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getName() {
    return name;
  }

  public String getNotes() {
    return notes;
  }

  public long getSize() {
    return size;
  }

  public String getLocalPath() {
    return contentHash;
  }

  public int getVersion() {
    return version;
  }

  public boolean isSyncToMbk() {
    return syncToMbk;
  }

  public ArrayList<Tag> getTags() {
    return tags;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public long getUpdatedAt() {
    return updatedAt;
  }

  public String getUrl() {
    return url;
  }

  public boolean isAssigned() {
    return assigned;
  }

  public boolean isEditable() {
    return "document".equals(type);
  }

  /**
   * Invoice documents carry ids with the prefix "invoice-", the same prefix parseAll reads.
   */
  public boolean isInvoice() {
    return id.startsWith("invoice-");
  }

  public boolean isTagPrimary(String label) {
    return primaryTag != null && primaryTag.equals(label);
  }

  public boolean isNew() {
    return id.isEmpty();
  }

  /**
   * True while the document holds a file picked on this device (see applyData).
   */
  public boolean isLocal() {
    return version == 2;
  }

  public boolean isFromSystem() {
    return origin.equals("file-origin-system");
  }

  public void removeTag(String tag) {
    tags.remove(Tag.findByLabel(tags, tag));
  }

  public void setUnassigned(boolean unassigned) {
    this.unassigned = unassigned;
  }

  public void setBaseName(String fileBaseName) {
    this.name = fileBaseName;
  }

  @Override
  public long getNumericId() {
    return numericId;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  /**
   * text must be non-null. It is compared with the cached system-tag label, so a new document with
   * a null primaryTag never matches.
   */
  @Override
  public boolean matches(String text) {
    return text.equals(primaryTag);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void setSyncToMbk(boolean syncToMbk) {
    this.syncToMbk = syncToMbk;
  }

  @Override
  public String getId() {
    return id;
  }

  public long computeId(String id) {
    return ListIdUtil.buildListId(this, id);
  }

  /**
   * Returns a copy made by the copy constructor, so edits to its fields or list membership leave
   * this instance alone.
   */
  @Override
  public Document4 getItem() {
    return new Document4(this);
  }

  public ArrayList<Assignment> getAssignments() {
    return assignments;
  }

  public boolean isUnassigned() {
    return unassigned;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  /**
   * Link from the document to an invoice, expense or revenue, identified by type and id; number
   * starts empty until updateFromJson fills it.
   */
  public static class Assignment implements Parcelable {

    public static final Creator<Assignment> CREATOR = new Creator<Assignment>() {

      @Override
      public Assignment createFromParcel(Parcel in) {
        return new Assignment(in);
      }

      @Override
      public Assignment[] newArray(int size) {
        return new Assignment[size];
      }
    };
    private final String type;
    private final String id;
    private String number;
    private long date;

    public Assignment(String type, String id, long date) {
      this.type = type;
      this.id = id;
      this.number = "";
      this.date = date;
    }

    /**
     * An id such as "invoice-42" adds an invoice assignment with id "42", dated by the document's
     * createdAt; substring(8) drops the 8-character prefix. Expense assignments are added next,
     * then revenue assignments.
     */
    public static ArrayList<Assignment> parseAll(JSONObject json) {
      ArrayList<Assignment> list = new ArrayList<>();
      JsonWrapper wrapper = new JsonWrapper(json);
      String id = wrapper.getString("id");
      if (id.startsWith("invoice-")) {
        list.add(new Assignment("invoice", id.substring(8), wrapper.getTimestamp("createdAt")));
      }
      list.addAll(parseReceipts(wrapper.getJsonArray("expenses"), "expense", "expenseReceipt"));
      list.addAll(parseReceipts(wrapper.getJsonArray("revenues"), "revenue", "revenueReceipt"));
      return list;
    }

    /**
     * Each entry needs an "id" and a nested object, under the key given in next, that holds
     * "createdAt". An entry lacking them throws JSONException, is logged when logging is on, and
     * is skipped while the rest still parse. json itself must be non-null, since length is called
     * on it.
     */
    private static ArrayList<Assignment> parseReceipts(JSONArray json, String type, String next) {
      ArrayList<Assignment> list = new ArrayList<>();
      if (json.length() > 0) {
        for (int index = 0; index < json.length(); index++) {
          try {
            JSONObject object = json.getJSONObject(index);
            String id = object.getString("id");
            long date = DateTimeUtils.parseAuto(object.getJSONObject(next).getString("createdAt"));
            list.add(new Assignment(type, id, date));
          } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
              AppLog.errorWithThrowable("Assignment", "fromJsonNext", ex);
            }
          }
        }
      }
      return list;
    }

    /**
     * Invoices read number and date from a nested "invoice" object, while expenses and revenues
     * read the top-level "receiptNumber" and "date". A null argument, any other type, or a missing
     * "invoice" object leaves the fields unchanged.
     */
    public void updateFromJson(JSONObject json) {
      if (json != null) {
        if ("invoice".equals(type)) {
          JSONObject invoice = json.optJSONObject("invoice");
          if (invoice != null) {
            number = invoice.optString("number", "");
            date = DateTimeUtils.parseAuto(invoice.optString("date"));
          }
        } else if ("expense".equals(type)) {
          number = json.optString("receiptNumber", "");
          date = DateTimeUtils.parseAuto(json.optString("date"));
        } else if ("revenue".equals(type)) {
          number = json.optString("receiptNumber", "");
          date = DateTimeUtils.parseAuto(json.optString("date"));
        }
      }
    }

    @Override
    public String toString() {
      return String.format("Assignment{type: %s, id: %s, number: %s, date: %s}", type, id, number, DateTimeUtils.formatDate(date));
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(type);
      dest.writeString(id);
      dest.writeString(number);
      dest.writeLong(date);
    }

    protected Assignment(Parcel in) {
      type = in.readString();
      id = in.readString();
      number = in.readString();
      date = in.readLong();
    }

    public long getDate() {
      return date;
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

    public String getTypeLabel() {
      return TypeLabels.getSuffix(type);
    }
  }

  /**
   * Scale and rotate values for a document, both 0.0 by default and moved through a Parcel as two
   * doubles.
   */
  public static class Transform implements Parcelable {

    public static final Parcelable.Creator<Transform> CREATOR = new Parcelable.Creator<Transform>() {

      @Override
      public Transform createFromParcel(Parcel in) {
        return new Transform(in);
      }

      @Override
      public Transform[] newArray(int size) {
        return new Transform[size];
      }
    };

    private double scale;
    private double rotate;

    public Transform() {
      this.scale = 0.0;
      this.rotate = 0.0;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(scale);
      dest.writeDouble(rotate);
    }

    /**
     * metaData must be non-null; optDouble gives NaN for a missing or non-numeric key.
     */
    public Transform(JSONObject metaData) {
      this.scale = metaData.optDouble("scale");
      this.rotate = metaData.optDouble("rotate");
    }

    public Transform(Transform transform) {
      this.scale = transform.scale;
      this.rotate = transform.rotate;
    }

    protected Transform(Parcel in) {
      scale = in.readDouble();
      rotate = in.readDouble();
    }
  }
}
