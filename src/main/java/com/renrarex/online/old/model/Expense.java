/*
 * Holds a full expense and converts it to JSON. Jackson can fill it from JSON and skips unknown
 * properties, while getExpenseAsJSONObject builds the outgoing object by hand. Scalar fields come
 * from the getters, and the private helpers turn fileIds, documents, tags and positions into
 * arrays, with each position and document serializing itself. Only the supplier and customer ids
 * are written, not the nested Supplier and Customer objects. equals and hashCode rest on id alone.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expense implements Serializable {

    private String date, deliveryDate;
    private String description;
    /**
     * The field mPriceKind is exposed as priceKind through getPriceKind and setPriceKind, and
     * priceKind is also the key used in the JSON output.
     */
    private String receiptNumber, payDate, payKind, supplierId, customerId, mPriceKind, payee;
    private Supplier supplier;
    private Customer customer;
    private ArrayList<ExpensePosition> positions;
    private double priceTotal, vatAmount;
    private int vatPercent;
    /**
     * Sole basis of equals and hashCode. A new instance has id 0, so two freshly built expenses
     * compare equal even when every other field differs.
     */
    private long id;
    private List<String> fileIds;
    /**
     * Null until setTags runs, which is why getTagsAsJSON still checks for null.
     */
    private List<String> tags;
    private List<Document> documents;
    private List<Booking> bookings;
    private static final String TAG = "Expense";
    private String state;

    public Expense() {
    }

    /**
     * A null fileIds list gives an empty array. The same holds for positions, documents and tags
     * below.
     */
    private JSONArray getFileIdsAdJSON() {
        JSONArray result = new JSONArray();
        if (fileIds == null) {
            return result;
        }
        for (String fileId : fileIds) {
            result.put(fileId);
        }
        return result;
    }

    /**
     * Each position supplies its own object through getExpensePositionAsJSON; a JSONException from
     * any one of them ends the loop and is passed on to the caller.
     */
    private JSONArray getPositionsAsJSON() throws JSONException {
        JSONArray result = new JSONArray();

        if (positions == null) {
            return result;
        }
        for (ExpensePosition position : positions) {
            JSONObject json = position.getExpensePositionAsJSON();
            result.put(json);
        }

        return result;
    }


    /**
     * Named for receipts but walks the documents list, the same list that getReceipts and
     * setReceipts expose; each Document supplies its object through getReceiptAsJSON.
     */
    private JSONArray getReceiptsAsJSON() throws JSONException {
        JSONArray result = new JSONArray();

        if (documents == null) {
            return result;
        }
        for (Document document : documents) {
            JSONObject obj = document.getReceiptAsJSON();
            result.put(obj);
        }

        return result;
    }

    private JSONArray getTagsAsJSON() {
        JSONArray result = new JSONArray();
        if (tags == null) {
            return result;
        }
        for (String tag : tags) {
            result.put(tag);
        }
        return result;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Expense expense = (Expense) o;

        return id == expense.id;
    }


    /**
     * Keys are written in a fixed order inside one try block, so a JSONException from the receipts
     * or positions helper stops the build at that point. Keys already put stay, later ones are
     * missing, and the error is logged before the partly filled object is returned.
     */
    public JSONObject getExpenseAsJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("priceTotal", getPriceTotal());
            result.put("vatPercent", getVatPercent());
            result.put("id", getId());
            result.put("supplierId", getSupplierId());
            result.put("customerId", getCustomerId());
            result.put("date", getDate());
            result.put("deliveryDate", getDeliveryDate());
            result.put("payee", getPayee());
            result.put("payDate", getPayDate());
            result.put("payKind", getPayKind());
            result.put("description", getDescription());
            result.put("state", getState());
            result.put("receiptNumber", getReceiptNumber());
            result.put("priceKind", getPriceKind());

            JSONArray fileIds = getFileIdsAdJSON();
            result.put("fileIds", fileIds);

            // If this throws, the tags, positions and bookings keys are never added, while every
            // key above is already present.
            JSONArray receipts = getReceiptsAsJSON();
            result.put("receipts", receipts);

            JSONArray tagsArray = getTagsAsJSON();
            result.put("tags", tagsArray);

            JSONArray positions = getPositionsAsJSON();
            result.put("positions", positions);

            JSONArray bookings = getBookingsAsJSON();
            result.put("bookings", bookings);

        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "getExpenseAsJSONObject()", e);
            }
        }
        return result;

    }

    public void setTags(List<String> tags) {
        // Replacing null with an empty list means a tags value set through this method is never
        // null.
        if (tags == null) {
            this.tags = new ArrayList<>();
        } else {
            this.tags = tags;
        }
    }

    private JSONArray getBookingsAsJSON() {
        return new JSONArray();
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public long getId() {
        return id;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getPayKind() {
        return payKind;
    }

    public String getPayee() {
        return payee;
    }

    /**
     * Returns the stored list itself, so changes made to it show up in the next JSON build.
     */
    public ArrayList<ExpensePosition> getPositions() {
        return positions;
    }

    public String getPriceKind() {
        return mPriceKind;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public List<Document> getReceipts() {
        return documents;
    }

    public String getState() {
        return state;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public List<String> getTags() {
        return tags;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public int getVatPercent() {
        return vatPercent;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, which stays
        // consistent with equals on id. For id = 4294967301 (2^32 + 5) the high half is 1, 5 XOR 1
        // gives 4, and the hash is 4.
        return (int) (id ^ (id >>> 32));
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setPositions(ArrayList<ExpensePosition> positions) {
        this.positions = positions;
    }

    public void setPriceKind(String priceKind) {
        this.mPriceKind = priceKind;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    /**
     * Stores into the documents field; the JSON output names this list receipts.
     */
    public void setReceipts(List<Document> documents) {
        this.documents = documents;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
    }

    public void setVatPercent(int vatPercent) {
        this.vatPercent = vatPercent;
    }
}
