package app.model2;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.ItemFilter;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

public class Todo extends ToDoItem implements ItemFilter<Todo>, BundleSource  {
    protected ContactSummary creator;
    protected ArrayList<ContactSummary> users;
    protected ArrayList<ContactSummary> customers;
    protected ArrayList<ContactSummary> suppliers;
    protected ArrayList<Document2> files;
    protected int messageCount;
    protected long updatedAt = 0L;
    protected long deletedAt = 0L;

    /**
     * Starts with empty lists so toJson and accepts can iterate them without null checks.
     */
    public Todo(User user) {
        super();
        creator = new ContactSummary(user);
        users = new ArrayList<>();
        customers = new ArrayList<>();
        suppliers = new ArrayList<>();
        files = new ArrayList<>();
        messageCount = 0;
    }

    public JSONObject toJson() throws JSONException {
        // Each linked list is reduced to the getId values of its entries in list order; an empty
        // list becomes an empty array.
        JSONArray u = new JSONArray();
        JSONArray c = new JSONArray();
        JSONArray s = new JSONArray();
        JSONArray f = new JSONArray();
        for (ContactSummary x : users) u.put(x.getId());
        for (ContactSummary x : customers) c.put(x.getId());
        for (ContactSummary x : suppliers) s.put(x.getId());
        for (Document2 x : files) f.put(x.getId());
        return new JSONObject()
                .put("content", content)
                .put("dueFromDate", DateTimeUtils.toIso(dueFromDate))
                .put("dueToDate", DateTimeUtils.toIso(dueToDate))
                .put("userIds", u)
                .put("customerIds", c)
                .put("supplierIds", s)
                .put("fileIds", f);
    }

    @Override
    protected String getKind() {
        return "Item";
    }

    @Override
    public Bundle toBundle() {
        Bundle n = new Bundle();
        n.putString("id", id);
        n.putString("type", "todo");
        return n;
    }

    @Override
    public boolean accepts(Todo other) {
        // Returns true when anything editable differs: content, either due date, or the toString
        // form of any of the four lists. Since lists compare by their toString output, the same
        // entries in another order count as a difference; identical values give false.
        return !content.equals(other.content) ||
                dueFromDate != other.dueFromDate ||
                dueToDate != other.dueToDate ||
                !users.toString().equals(other.users.toString()) ||
                !customers.toString().equals(other.customers.toString()) ||
                !suppliers.toString().equals(other.suppliers.toString()) ||
                !files.toString().equals(other.files.toString());
    }

    public Todo(JSONObject json) {
        this(new JsonWrapper(json));
    }

    protected Todo(JsonWrapper json) {
        super(json);
        this.updatedAt = json.getTimestamp("updatedAt");
        this.deletedAt = json.getTimestamp("deletedAt");
        this.creator = new ContactSummary(json.getJsonObject("creator"));
        this.users = ContactSummary.parseList(json.getJsonArray("users"));
        this.customers = ContactSummary.parseList(json.getJsonArray("customers"));
        this.suppliers = ContactSummary.parseList(json.getJsonArray("suppliers"));
        this.files = Document2.parseList(json.getJsonArray("files"));
        // messageCount comes from the "messageCount" key and, unlike the linked lists, is not sent
        // by toJson.
        this.messageCount = json.getInt("messageCount");
    }

    public Todo(Todo other) {
        super(other);
        this.updatedAt = other.updatedAt;
        this.deletedAt = other.deletedAt;
        this.creator = new ContactSummary(other.creator);
        // Each list is a new ArrayList holding the same element references, so adding or removing
        // entries on the copy leaves the original's lists unchanged.
        this.users = new ArrayList<>(other.users);
        this.customers = new ArrayList<>(other.customers);
        this.suppliers = new ArrayList<>(other.suppliers);
        this.files = new ArrayList<>(other.files);
        this.messageCount = other.messageCount;
    }

    /**
     * Returns a copy, so edits made on it can later be checked against this instance with
     * accepts.
     */
    @Override
    public Todo getItem() {
        return new Todo(this);
    }

    public ContactSummary getCreator() {
        return creator;
    }

    public ArrayList<ContactSummary> getUsers() {
        return users;
    }

    public ArrayList<ContactSummary> getCustomers() {
        return customers;
    }

    public ArrayList<ContactSummary> getSuppliers() {
        return suppliers;
    }

    public ArrayList<Document2> getFiles() {
        return files;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean isFirstUserId(long id) {
        // Returns false for an empty user list; otherwise only the first user's numeric id is
        // compared.
        return !users.isEmpty() && users.get(0).getNumericId() == id;
    }

    public boolean isContentEmpty() {
        // The result depends only on id: true when it is null or an empty string.
        return id == null || id.isEmpty();
    }
}
