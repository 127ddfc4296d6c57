/*
 * Holds one assignment of a booking, read from a JSON object through JsonWrapper: its assignment
 * id, type, type id, invoice and customer ids, amount and notes. fromJsonArray turns a JSON array
 * into a list of these. BookingAssignmentData and CategorizationData both build their assignment
 * lists through it, and the adapter reads only the type and amount.
 */
package app.booking;

import app.log.AppLog;
import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingAssignmentDetailData implements Serializable {
    // *****************************************************************************************************************
    // * ATTRIBUTE
    // *****************************************************************************************************************
    protected String assignmentId;
    protected String assignmentType;
    protected String assignmentTypeId;
    protected String invoiceId;
    protected String customerId;
    protected double amount;
    protected String notes;

    /**
     * Set to an empty list in the constructor and never filled from the JSON.
     */
    protected ArrayList<String> attachments;


    // *****************************************************************************************************************
    // * KONSTRUKTOREN
    // *****************************************************************************************************************

    public BookingAssignmentDetailData(JSONObject json) {
        JsonWrapper item = new JsonWrapper(json);

        this.attachments        = new ArrayList<String>();
        this.assignmentId       = item.getString("assignmentId");
        this.assignmentType     = item.getString("assignmentType");
        this.assignmentTypeId   = item.getString("assignmentTypeId");
        this.invoiceId          = item.getString("invoiceId");
        this.customerId         = item.getString("customerId");
        this.amount             = item.getDouble("amount");
        this.notes              = item.getString("notes");
    }

    /**
     * A try/catch around each element means a malformed entry costs only that entry. The result
     * keeps the array's order and is empty for an empty array.
     */
    public static ArrayList<BookingAssignmentDetailData> fromJsonArray(JSONArray array) {
        ArrayList<BookingAssignmentDetailData> list = new ArrayList<BookingAssignmentDetailData>();

        for (int i=0; i<array.length(); i++) {
            try {
                list.add(new BookingAssignmentDetailData(array.getJSONObject(i)));
            } catch (Exception e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookingAssignmentDetailData", "fromJsonArray()", e);
            }
        }

        return list;
    }

    // *****************************************************************************************************************
    // * GETTER / SETTER
    // *****************************************************************************************************************

    public double getAmount() {
        return amount;
    }

    public String getAssignmentType() {
        // Raw type code. BookingAssignmentsAdapter maps known codes to localized labels and shows
        // any other code unchanged.
        return assignmentType;
    }
}
