/*
 * Represents one tax row of an X report: a payment type key, a VAT type, and the net, VAT and
 * gross totals. It follows the same pattern as the summary rows. parseList reads an array, and
 * getTypeLabel maps the type key to a localized label, which ReportData combines with the VAT
 * type.
 */
package report;

import app.log.AppLog;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTaxEntryData {

    private final String type;
    private final String vatType;
    private final double totalNet;
    private final double totalGross;
    private final double vat;

    public ReportTaxEntryData(JSONObject jsonObject) {

        JsonWrapper jw = new JsonWrapper(jsonObject);
        type = jw.getString("type");
        vatType = jw.getString("vatType");
        totalNet = jw.getDouble("totalNet");
        vat = jw.getDouble("vat");
        totalGross = jw.getDouble("totalGross");
    }

    /**
     * Rows keep array order. Elements that getJSONObject rejects are logged when logging is on and
     * skipped, so the list may be shorter than the array. An empty array yields an empty list.
     */
    public static ArrayList<ReportTaxEntryData> parseList(JSONArray jsonArray) {

        ArrayList<ReportTaxEntryData> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                list.add(new ReportTaxEntryData(jsonArray.getJSONObject(i)));
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ReportTaxEntryData", "getList()", ex);
                }
            }
        }

        return list;
    }

    // Properties:

    public CharSequence getTypeLabel() {

        // Recognizes three payment kinds. Anything else, including keys used by ReportEntryData,
        // gets the shared "unknown" label.
        int resourceId;
        switch (type) {
            case "cash":
                resourceId = R.string.cash_register_report_type_cash;
                break;
            case "cashless":
                resourceId = R.string.cash_register_report_type_cashless;
                break;
            case "credited":
                resourceId = R.string.cash_register_report_type_credited;
                break;
            default:
                resourceId = R.string.cash_register_report_type_unknown;
                break;
        }

        return App.getAppContext().getString(resourceId);
    }

    public double getTotalGross() {
        return totalGross;
    }

    public double getTotalNet() {
        return totalNet;
    }

    public double getVat() {
        return vat;
    }

    /**
     * Returned as the raw string from JSON; ReportData appends it after the label in the row
     * title.
     */
    public String getVatType() {
        return vatType;
    }

}
