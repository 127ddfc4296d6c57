package app.model2;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.Session;
import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.ListIdUtil;
import app.contract2.StringMatcher;
import app.util.JsonWrapper;

public class TodoListItem extends ToDoItem implements Listable, StringMatcher, BundleSource {
    private final String creator;
    private final String creatorId;
    private final String responsible;
    private final String responsibleId;
    protected final int messagesCount;
    protected final int filesCount;
    private final long numericId = computeNumericId(id);

    public TodoListItem(JSONObject json) {
        this(new JsonWrapper(json));
    }

    protected TodoListItem(JsonWrapper json) {
        super(json);
        this.creatorId = json.getString("creatorId");
        this.creator = json.getString("creator");
        this.responsibleId = json.getString("responsibleId");
        this.responsible = json.getString("responsible");
        this.filesCount = json.getInt("filesCount");
        this.messagesCount = json.getInt("messagesCount");
    }

    public static ArrayList<TodoListItem> fromJsonArray(JSONArray json) {
        ArrayList<TodoListItem> list = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject item = json.optJSONObject(i);
                if (item != null)
                    list.add(new TodoListItem(item));
            }
        }
        return list;
    }

    @Override
    public boolean matches(String category) {
        long now = System.currentTimeMillis();
        switch (category) {
            case "all":
                return true;
            case "open":
                return hasStatus("open") && now < dueFromDate;
            case "due":
                return hasStatus("open") && now >= dueFromDate && now < dueToDate;
            case "overdue":
                return hasStatus("open") && now > dueToDate;
            case "done":
                return hasStatus("done") && hasAnyType("process", "signature");
            case "approved":
                return hasStatus("done") && hasType("release");
            case "noted":
                return hasStatus("done") && hasType("attention");
            case "declined":
                return hasStatus("declined");
            case "own":
                // Compares the responsible id string with String.valueOf of the session's id, so
                // both sides must use the same textual form of the number.
                return responsibleId.equals(String.valueOf(Session.getInstance().getSession().getId()));
            default:
                return false;
        }
    }

    @Override
    protected String getKind() {
        return "ListItem";
    }

    @Override
    public Bundle toBundle() {
        Bundle n = new Bundle();
        n.putString("id", id);
        n.putString("type", "todo");
        return n;
    }

    public long computeNumericId(String category) {
        return ListIdUtil.buildListId(this, category);
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    public String getCreator() {
        return creator;
    }

    public String getResponsible() {
        return responsible;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getFilesCount() {
        return filesCount;
    }
}
