/*
 * Represents one summary row of an X report: a transaction type key with its count and net, VAT
 * and gross amounts. The constructor reads one JSON object. parseList builds all rows from an
 * array, and getTypeLabel turns the type key into a localized label when the report is rendered.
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

public class ReportEntryData {

    private final int count;
    private final String type;
    private final double netAmount;
    private final double vatAmount;
    private final double grossAmount;

    public ReportEntryData(JSONObject jsonObject) {

        JsonWrapper jw = new JsonWrapper(jsonObject);
        type = jw.getString("type");
        count = jw.getInt("count");
        netAmount = jw.getDouble("net");
        // Accepts either payload shape: "amount" is used when present, otherwise "gross".
        grossAmount = jw.hasKey("amount") ? jw.getDouble("amount") : jw.getDouble("gross");
        vatAmount = jw.getDouble("vat");
    }


    /**
     * Keeps the rows in array order. An element that getJSONObject rejects is logged when logging
     * is on and then skipped, so the result may be shorter than the array. An empty array gives an
     * empty list.
     */
    public static ArrayList<ReportEntryData> parseList(JSONArray jsonArray) {

        ArrayList<ReportEntryData> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                list.add(new ReportEntryData(jsonArray.getJSONObject(i)));
            } catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("ReportEntryData", "getList()", ex);
                }
            }
        }

        return list;
    }

    // Properties:

    public CharSequence getTypeLabel() {

        // Each of the five known keys maps to its own string resource. Any other value, including
        // a different spelling or case, falls through to the shared "unknown" label.
        int resourceId;
        switch (type) {
            case "deposits":
                resourceId = R.string.cash_register_report_type_deposits;
                break;
            case "withdraws":
                resourceId = R.string.cash_register_report_type_withdrawals;
                break;
            case "cashPayments":
                resourceId = R.string.cash_register_report_type_cashPayments;
                break;
            case "cardPayments":
                resourceId = R.string.cash_register_report_type_cardPayments;
                break;
            case "cancellations":
                resourceId = R.string.cash_register_report_type_cancellations;
                break;
            default:
                resourceId = R.string.cash_register_report_type_unknown;
                break;
        }

        // Resolved on every call through the application context, so the label follows the current
        // locale resources.
        return App.getAppContext().getString(resourceId);
    }

    public int getCount() {
        return count;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public double getVatAmount() {
        return vatAmount;
    }
}
