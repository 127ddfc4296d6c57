/*
 * Parses a booking's categorization from JSON. Assignments are built through
 * BookingAssignmentDetailData.fromJsonArray, and cost/revenue tags and usage tags are built one
 * per element of their arrays.
 */
package app.booking;

import app.log.AppLog;
import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorizationData implements Serializable {
    protected final long id;

    protected final ArrayList<BookingAssignmentDetailData> assignments;
    protected final ArrayList<CostRevenueTagData> costRevenueTags;
    protected final ArrayList<UsageTagData> usageTags;


    public CategorizationData(JSONObject elem) {
        JsonWrapper item = new JsonWrapper(elem);
        // Fixed at 0, not read from the JSON.
        this.id = 0;
        this.assignments    = BookingAssignmentDetailData.fromJsonArray(item.getJsonArray("assignments"));

        this.costRevenueTags        = new ArrayList<>();
        this.usageTags              = new ArrayList<>();
        // Both tag loops share one try block, so the first exception stops all further tag
        // parsing. For example, a failure at the second cost/revenue tag keeps only the first and
        // leaves usageTags empty. The lists are created before the try, so neither is null
        // afterwards.
        try{
            JSONArray costRevenueArr = item.getJsonArray("costRevenueTagging");
            for(int i = 0; i < costRevenueArr.length(); i++) {
                this.costRevenueTags.add(new CostRevenueTagData(costRevenueArr.getJSONObject(i)));
            }
            JSONArray usageTaggingArr = item.getJsonArray("usageTagging");
            for(int i = 0; i < usageTaggingArr.length(); i++) {
                this.usageTags.add(new UsageTagData(usageTaggingArr.getJSONObject(i)));
            }
        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("CategorizationData", "CONSTRUCTOR", e);
        }
    }
}
