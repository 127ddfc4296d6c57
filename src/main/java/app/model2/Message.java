package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Identifiable;
import app.contract2.Listable;
import app.contract2.ListIdUtil;
import app.util.JsonWrapper;

public class Message implements Identifiable, Listable {
    private final String id;
    private final long numericId;
    private final String todoId;
    private final String type;
    private final long createdAt;
    private final long updatedAt;
    private final long deletedAt;
    private final ContactSummary creator;
    private final String message;

    public Message(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        this.id = j.getString("id");
        // Runs right after id is set and before the other fields, so buildListId receives this
        // object with only id assigned; moving the line changes what it sees.
        this.numericId = computeNumericId(id);
        this.todoId = j.getString("todoId");
        this.type = j.getString("type");
        this.createdAt = j.getTimestamp("createdAt");
        this.updatedAt = j.getTimestamp("updatedAt");
        this.deletedAt = j.getTimestamp("deletedAt");
        this.creator = ContactSummary.fromJsonOrNull(j.getJsonObject("creator"));
        this.message = j.getString("message");
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped.
     */
    public static ArrayList<Message> fromJsonArray(JSONArray json) {
        ArrayList<Message> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject item = json.optJSONObject(i);
                if (item != null) {
                    list.add(new Message(item));
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // createdAt is printed as its raw long value, not as a formatted date.
        return String.format("Message{id: %s, type: %s, createdAt: %s, message: %s}",
                id, type, createdAt, message);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The constructor passes the message id as the category argument; the result is whatever
     * ListIdUtil builds from this object and that string.
     */
    public long computeNumericId(String category) {
        return ListIdUtil.buildListId(this, category);
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ContactSummary getCreator() {
        return creator;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasType(String value) {
        return type.equals(value);
    }
}
