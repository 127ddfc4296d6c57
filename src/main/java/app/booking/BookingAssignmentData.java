/*
 * Parses one booking's assignment summary from a JSON object: id, timestamp, number, gross total,
 * type, thumbnails and assignment details. fromJsonArray builds a list of these from a JSON array,
 * logging and skipping any element whose parsing throws. BookingAssignmentsAdapter later flattens
 * each booking's assignment list into display rows, reading only the number here and the type and
 * amount of each detail.
 */
package app.booking;

import app.log.AppLog;
import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingAssignmentData implements Serializable {
    // *****************************************************************************************************************
    // * ATTRIBUTE
    // *****************************************************************************************************************
    protected String number;
    protected long   id;
    /**
     * Keeps its default of 0.0 when the JSON has neither totalGross nor priceTotal.
     */
    protected double totalGross;
    protected long   date;
    protected String type;

    protected ArrayList<BookingThumbnailData>          thumbnails;
    protected ArrayList<BookingAssignmentDetailData>   assignments;


    // *****************************************************************************************************************
    // * KONSTRUKTOREN
    // *****************************************************************************************************************

    public BookingAssignmentData(JSONObject item) {
        JsonWrapper json = new JsonWrapper(item);

        this.id         = json.getLong("id");
        this.date       = json.getTimestamp("date");
        this.number     = json.getString("number");

        // totalGross wins when present and priceTotal is only a fallback. Note that the fallback
        // test calls has() on the raw JSONObject, not on the wrapper.
        if(json.hasKey("totalGross"))   this.totalGross = json.getDouble("totalGross");
        else if(item.has("priceTotal")) this.totalGross = json.getDouble("priceTotal");

        this.type       = json.getString("type");

        // Only a JSONException is caught per thumbnail, so a bad element is logged and skipped
        // while the loop moves on to the next index. Any other exception leaves this constructor,
        // and fromJsonArray then drops the whole booking.
        this.thumbnails = new ArrayList<BookingThumbnailData>();
        JSONArray arr = json.getJsonArray("thumbnails");
        for (int i=0; i<arr.length(); i++) {
            try {
                this.thumbnails.add(new BookingThumbnailData(arr.getJSONObject(i)));
            } catch (JSONException e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookingAssignmentData", e.getMessage(), e);
            }
        }

        // fromJsonArray also drops malformed assignments, so this list can be shorter than the
        // JSON array.
        this.assignments = BookingAssignmentDetailData.fromJsonArray(json.getJsonArray("assignments"));
    }

    /**
     * Each element is parsed on its own, and any exception is logged and that booking left out.
     * For example, a 3-element array with one non-object entry yields a 2-element list, and an
     * empty array yields an empty list.
     */
    public static ArrayList<BookingAssignmentData> fromJsonArray(JSONArray array) {
        ArrayList<BookingAssignmentData> list = new ArrayList<BookingAssignmentData>();

        for (int i=0; i<array.length(); i++) {
            try {
                list.add(new BookingAssignmentData(array.getJSONObject(i)));
            } catch (Exception e) {
                if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookingAssignmentData", "fromJsonArray()", e);
            }
        }

        return list;
    }

    // *****************************************************************************************************************
    // * GETTER / SETTER
    // *****************************************************************************************************************

    public ArrayList<BookingAssignmentDetailData> getAssignments() {
        // Returns the internal list itself, so a caller that modifies it changes this booking.
        return assignments;
    }

    public String getNumber() {
        return number;
    }
}
