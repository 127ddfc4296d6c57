/*
 * Models a to-do entry read through a JsonWrapper, with a stored status and a due window from
 * dueFromDate to dueToDate. getCurrentStatus refines a stored "open" status by comparing that
 * window with the current time. getStatusLabel localizes the derived value. The fields are
 * protected, and content and the due dates have setters, so a default or copied item can be edited
 * before use.
 */
package app.model2;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;

import app.contract2.Identifiable;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

public class ToDoItem implements Identifiable {

//    {
//        "id": "fb10a625-fd7f-4b96-b77d-86cbb0591749",
//        "type": "other",
//        "status": "open",
//        "content": "Heute einfach mal ausm Fenster gucken.",
//        "createdAt": 1478429931806,
//        "dueFromDate": 1478705251627,
//        "dueToDate": 1478725149578
//    }

    protected String id;
    protected String type;
    protected String status;
    protected long createdAt;
    protected long dueFromDate;
    protected long dueToDate;
    protected String content;

    public ToDoItem(JsonWrapper json) {
        this.id = json.getString("id");
        this.type = json.getString("type");
        this.status = json.getString("status");
        this.createdAt = json.getTimestamp("createdAt");
        this.dueFromDate = json.getTimestamp("dueFromDate");
        this.dueToDate = json.getTimestamp("dueToDate");
        this.content = json.getString("content");
    }

    /**
     * Defaults for a new item: empty id and status, type "process", and due from now until the end
     * of the current day via DateTimeUtils.endOfDay.
     */
    public ToDoItem() {
        this.id = "";
        this.type = "process";
        this.status = "";
        this.createdAt = 0;
        this.dueFromDate = System.currentTimeMillis();
        this.dueToDate = DateTimeUtils.endOfDay(System.currentTimeMillis());
        this.content = "";
    }

    /**
     * Copies every field. All of them are strings or longs, so editing the copy through its
     * setters leaves the original unchanged.
     */
    public ToDoItem(ToDoItem other) {
        this.id = other.id;
        this.type = other.type;
        this.status = other.status;
        this.createdAt = other.createdAt;
        this.dueFromDate = other.dueFromDate;
        this.dueToDate = other.dueToDate;
        this.content = other.content;
    }

    /**
     * Only an "open" status is refined, using the current time; other statuses pass through
     * unchanged. Example with dueFromDate 1000 and dueToDate 2000: now 1500 gives "due", now 2500
     * gives "overdue", and now 500, before the window, stays "open".
     */
    public String getCurrentStatus() {
        long now = System.currentTimeMillis();
        String result = status;
        if ("open".equals(status)) {
            if (now >= dueFromDate && now < dueToDate)
                result = "due";
            else if (now > dueToDate)
                result = "overdue";
        }
        return result;
    }

    /**
     * True if this item's type equals any of the given types; an empty argument list gives false.
     */
    public boolean hasAnyType(String... types) {
         // Arrays.stream needs API level 24 on Android, so older releases use a plain loop that
         // gives the same result.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (String type : types) {
                if (type.equals(this.type)) {
                    return true;
                }
            }
            return false;
        } else {
            return Arrays.stream(types).anyMatch(this::matchesType);
        }
    }

    @Override
    public String toString() {
        return String.format("ToDo.%s{id: %s, type: %s, state: %s, dueFromDate: %s, dueToDate: %s, content: %s}", getKind(), id, type, status, dueFromDate, dueToDate, content);
    }

    private boolean matchesType(String type) {
        return type.equals(this.type);
    }

    // overridden by the concrete to-do kinds
    protected String getKind() {
        throw null;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Uses the time-derived status, so the label can change between calls without any field
     * changing.
     */
    public String getStatusLabel(Context context) {
        return StateLabels.getDefaultStateLabel(context, getCurrentStatus());
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDueFromDate() {
        return dueFromDate;
    }

    public long getDueToDate() {
        return dueToDate;
    }

    public String getTypeLabel(Context context) {
        return TodoTypeLabels.getTodoTypeLabel(context, type);
    }

    /**
     * Calls equals on the argument, so a null argument throws a NullPointerException; hasType
     * behaves the same way.
     */
    public boolean hasStatus(String status) {
        return status.equals(this.status);
    }

    public boolean hasType(String type) {
        return type.equals(this.type);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDueFromDate(long dueFromDate) {
        this.dueFromDate = dueFromDate;
    }

    public void setDueToDate(long dueToDate) {
        this.dueToDate = dueToDate;
    }
}
