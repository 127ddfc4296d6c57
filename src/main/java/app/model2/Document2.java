/*
 * Lightweight list entry for a stored document, built either from JSON or from a Document4. The
 * JSON path decodes the percent-encoded file name for display and derives the MIME type from the
 * raw name. The Document4 path copies values already prepared there. numericId comes from
 * ListIdUtil on the JSON path and from the Document4 otherwise.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Identifiable;
import app.contract2.ListIdUtil;
import app.contract2.Listable;
import app.util.JsonWrapper;
import app.util.MimeTypes;

public class Document2 implements Identifiable, Listable {

    private final long numericId;
    private final String id;
    private final String displayName;
    private final String mimeType;

    public Document2(JSONObject json) {
        JsonWrapper data = new JsonWrapper(json);
        String name = data.getString("name");
        this.id = data.getString("id");
        this.numericId = toNumericId(id);
        this.displayName = Document4.decodePercent(name);
        // Uses the undecoded name, so the type is determined from the name as stored.
        this.mimeType = MimeTypes.getMimeType(name);
    }

    /**
     * Null input gives an empty list, and entries that are not objects are skipped.
     */
    public static ArrayList<Document2> parseList(JSONArray data) {
        ArrayList<Document2> result = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject one = data.optJSONObject(i);
                if (one != null) {
                    result.add(new Document2(one));
                }
            }
        }
        return result;
    }

    public Document2(Document4 document) {
        this.numericId = document.getNumericId();
        this.id = document.getId();
        this.mimeType = document.getMimeType();
        this.displayName = document.getFileName();
    }

    public long toNumericId(String id) {
        return ListIdUtil.buildListId(this, id);
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.format("Document{id: %s, mime: %s, name: %s}", id, mimeType, displayName);
    }
}
