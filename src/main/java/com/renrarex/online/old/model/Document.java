/*
 * Represents a stored file such as a receipt, built from a JSON object through JsonWrapper, by
 * copying another Document, or from a file id, path and name. Name and mime type are linked:
 * setName strips a known extension (.pdf, .jpeg, .jpg, .png) and sets the matching mime type as it
 * does so, then URL-decodes the rest, while getFilenameWithExtension puts an extension back based
 * on the mime type. getReceiptAsJSON writes a subset of fields plus tags back to JSON, and the
 * static comparators order lists by name, record date or assignment.
 */
package com.renrarex.online.old.model;

import app.util.JsonWrapper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Document implements Serializable {

    private String mId;
    private String mMimetype;
    private String mName;
    private String mNotes;
    private String mOrigin;
    private String mCreatedAt;
    private String mUpdatedAt;
    private int mSize;
    private String mRecordDate;
    private String mFileId;
    private String mUrl;
    private boolean mIsAssigned;
    /**
     * Raw file content; setByteArrayImg keeps mSize equal to its length whenever a non-null array
     * is set.
     */
    private byte[] mByteArrayImg;
    private ArrayList<DocumentTag> mTags;
    private String mThumbnailUrl;
    private String mType;

    public Document() {
    }

    /**
     * Turns each tag into JSON through DocumentTag.toJSON, in list order; it iterates mTags
     * directly, so mTags must be set.
     */
    private JSONArray getTagsAsJson() throws JSONException {
        JSONArray tags = new JSONArray();
        for (DocumentTag t : this.mTags) {
            tags.put(t.toJSON());
        }
        return tags;
    }

    /**
     * Reads every field by key through JsonWrapper; unlike setName, this stores the name as given,
     * so no extension is stripped and the mime type comes only from the JSON.
     */
    private void jsonToDocument(JSONObject js) {
        JsonWrapper json = new JsonWrapper(js);
        this.mId = json.getString("id");
        this.mFileId = json.getString("fileId");
        this.mName = json.getString("name");
        this.mMimetype = json.getString("mimetype");
        this.mSize = json.getInt("size");
        this.mRecordDate = json.getString("recordDate");
        this.mNotes = json.getString("notes");
        this.mIsAssigned = json.getBoolean("isAssigned");
        this.mCreatedAt = json.getString("createdAt");
        this.mUpdatedAt = json.getString("updatedAt");
        this.mTags = DocumentTag.fromJsonArray(json.getJsonArray("tags"));
        this.mUrl = json.getString("url");
        this.mOrigin = json.getString("origin");
        this.mThumbnailUrl = json.getString("thumbnailUrl");
        this.mType = json.getString("type");
        // An empty type with a non-empty file id is treated as a receipt: type "" with fileId
        // "abc" gives type receipt, while an empty fileId leaves the type empty.
        if (mType.isEmpty() && !this.mFileId.isEmpty()) {
            this.mType = "receipt";
        }
    }

    /**
     * The name must contain a dot, which setName ensures by checking stringHasFileExtension first.
     * Besides returning the name without its last extension, this sets mMimetype for the four
     * known extensions and leaves it unchanged for any other.
     */
    private String removeExtension(String name) {

        String extension = name.substring(name.lastIndexOf("."));
        switch (extension) {
            case ".pdf":
                this.setMimetype("application/pdf");
                break;
            case ".jpeg":
                this.setMimetype("image/jpeg");
                break;
            case ".jpg":
                this.setMimetype("image/jpg");
                break;
            case ".png":
                this.setMimetype("image/png");
                break;
        }//end switch
        return name.substring(0, name.lastIndexOf(".")); //remove extension
    }

    /**
     * A name that already ends in a known extension is returned unchanged; otherwise the extension
     * is chosen from the mime type, so name scan with image/png gives scan.png, and an unlisted
     * mime type leaves the name bare.
     */
    public String getFilenameWithExtension() {
        String retValue = mName;
        if (stringHasFileExtension(mName)) return retValue;
        switch (mMimetype) {
            case "application/pdf":
                retValue += ".pdf";
                break;
            case "image/jpeg":
                retValue += ".jpeg";
                break;
            case "image/jpg":
                retValue += ".jpg";
                break;
            case "image/png":
                retValue += ".png";
                break;
        }//end switch
        return retValue;
    }


    public byte[] getByteArrayImg() {
        return mByteArrayImg;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public ArrayList<DocumentTag> getDocumentTag() {
        return mTags;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getId() {
        return mId;
    }

    public boolean getIsAssigned() {
        return mIsAssigned;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public String getName() {
        return mName;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public String getRecordDate() {
        return mRecordDate;
    }

    public int getSize() {
        return mSize;
    }

    public ArrayList<DocumentTag> getTags() {
        return mTags;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getType() {
        return mType;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isAssigned() {
        return mIsAssigned;
    }

    public void setAssigned(boolean assigned) {
        mIsAssigned = assigned;
    }


    /**
     * putOpt skips null values, so absent fields are left out of the JSON rather than written as
     * null; tags are always included and need mTags to be non-null.
     */
    public JSONObject getReceiptAsJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("id", this.getId());
        json.putOpt("fileId", this.getFileId());
        json.putOpt("recordDate", this.getRecordDate());
        json.putOpt("mimetype", this.getMimetype());
        json.putOpt("name", this.getName());
        json.putOpt("url", this.getUrl());
        json.putOpt("isAssigned", this.getIsAssigned());
        json.putOpt("tags", this.getTagsAsJson());
        return json;
    }

    /**
     * A null array leaves mSize at its previous value rather than resetting it.
     */
    public void setByteArrayImg(byte[] byteArrayImg) {
        mByteArrayImg = byteArrayImg;
        if (mByteArrayImg != null) setSize(mByteArrayImg.length);
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public void setDocumentTag(ArrayList<DocumentTag> tags) {
        mTags = tags;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsAssigned(boolean isAssigned) {
        mIsAssigned = isAssigned;
    }

    public void setMimetype(String mimetype) {
        mMimetype = mimetype;
    }

    /**
     * Order matters: the extension is stripped before decoding, so for scan%20one.pdf the mime
     * type becomes application/pdf, the name becomes scan%20one, and decoding then gives scan one.
     * An encoded dot such as %2E is decoded only after the extension check, so it stays in the
     * name.
     */
    public void setName(String name) {

        if (stringHasFileExtension(name)) {
            this.mName = removeExtension(name);
        } else {
            this.mName = name;
        }

        // decode URL-encoded names (e.g. %20 for " ")
        if (this.mName.contains("%")) {
            try {
                // UTF-8 is always supported by Java, so the encoding catch does not fire in practice.
                // URLDecoder also turns '+' into a space.
                this.mName = URLDecoder.decode(this.mName, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            } catch (IllegalArgumentException ignored) {
                // malformed escape sequence: keep the name undecoded
            }
        }
    }

    /**
     * Checks only the text after the last dot against four lowercase extensions, so the match is
     * case-sensitive: photo.PNG or archive.tar counts as having no known extension.
     */
    public boolean stringHasFileExtension(String value) {
        if (value.contains(".")) {
            String extension = value.substring(value.lastIndexOf("."));
            switch (extension) {
                case ".pdf":
                    return true;
                case ".jpeg":
                    return true;
                case ".jpg":
                    return true;
                case ".png":
                    return true;
            }//end switch
        }//end if
        return false;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void setRecordDate(String recordDate) {
        mRecordDate = recordDate;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setTags(ArrayList<DocumentTag> tags) {
        mTags = tags;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Copies id, mime type, size, record date, url, thumbnail url, assigned flag, byte array and
     * name; file id, notes, origin, tags, type and timestamps stay null in the copy. The byte
     * array reference is shared, so changing its contents affects both documents.
     */
    public Document(Document document) {
        this.mId = document.getId();
        this.mMimetype = document.getMimetype();
        this.mSize = document.getSize();
        this.mRecordDate = document.getRecordDate();
        this.mUrl = document.getUrl();
        this.mThumbnailUrl = document.getThumbnailUrl();
        this.mIsAssigned = document.getIsAssigned();
        this.mByteArrayImg = document.getByteArrayImg();
        this.mName = document.getName();
    }

    /**
     * Fills all fields from the JSON through jsonToDocument.
     */
    public Document(JSONObject js) {
        jsonToDocument(js);
    }

    /**
     * Stores the path in mUrl and assigns the name directly, bypassing setName, so no extension is
     * stripped and no mime type is set.
     */
    public Document(String fileId, String pathByteArrayImg, String name) {
        this.mFileId = fileId;
        this.mName = name;

        this.mUrl = pathByteArrayImg;
    }

    public String toShortString() {
        return "Id " + mId + " Name " + mName;
    }

    @Override
    public String toString() {
        // Prints a subset of fields under the label Receipt.
        return "Receipt{" +
                "id='" + mId + '\'' +
                ", mimeType='" + mMimetype + '\'' +
                ", size=" + mSize +
                ", recordDate='" + mRecordDate + '\'' +
                ", url='" + mUrl + '\'' +
                ", name='" + mName + '\'' +
                '}';
    }

    /**
     * Sorts by name ignoring case by comparing upper-cased copies; RecNameDsc swaps the operands
     * for the reverse order. Both need non-null names.
     */
    public static Comparator<Document> RecNameAsc = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            String name = doc.getName().toUpperCase();
            String comparedName = comparedDoc.getName().toUpperCase();
            return name.compareTo(comparedName);
        }
    };
    public static Comparator<Document> RecNameDsc = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            String name = doc.getName().toUpperCase();
            String comparedName = comparedDoc.getName().toUpperCase();
            return comparedName.compareTo(name);
        }
    };

    /**
     * Compares record dates as plain strings, which matches chronological order only when every
     * date uses the same zero-padded, most-significant-first format such as yyyy-MM-dd; RecDateDsc
     * reverses it.
     */
    public static Comparator<Document> RecDateAsc = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            String recordDate = doc.getRecordDate();
            String comparedDate = comparedDoc.getRecordDate();
            return recordDate.compareTo(comparedDate);
        }
    };
    public static Comparator<Document> RecDateDsc = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            String recordDate = doc.getRecordDate();
            String comparedDate = comparedDoc.getRecordDate();
            return comparedDate.compareTo(recordDate);
        }
    };

    /**
     * Boolean.compare puts false before true, so unassigned documents come first; RecAssigned
     * swaps the operands to list assigned ones first.
     */
    public static Comparator<Document> RecNotAssigned = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            boolean isAssignedInDoc = doc.getIsAssigned();
            boolean isAssignedInComparedDoc = comparedDoc.getIsAssigned();
            return Boolean.compare(isAssignedInDoc, isAssignedInComparedDoc);
        }
    };
    public static Comparator<Document> RecAssigned = new Comparator<Document>() {
        public int compare(Document doc, Document comparedDoc) {
            boolean isAssignedInDoc = doc.getIsAssigned();
            boolean isAssignedInComparedDoc = comparedDoc.getIsAssigned();
            return Boolean.compare(isAssignedInComparedDoc, isAssignedInDoc);
        }
    };

}
