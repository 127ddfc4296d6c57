/*
 * Represents one export job read from JSON, and moves it between Android components as a
 * Parcelable or inside a Bundle. The JSON constructor fills every field through JsonWrapper, and
 * fromJsonArray applies it to each object of an array. The Parcel constructor and writeToParcel
 * must handle the ten fields in the same order, because a Parcel carries no field names. For
 * display, getStatusColor and getContentLabels turn the status and content codes into resource ids
 * and localized text.
 */
package app.export;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.StringMatcher;

import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExportJob extends ExportItem implements BundleSource, Listable, StringMatcher, Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both places, or the values shift into the wrong fields.
     */
    protected ExportJob(Parcel in) {
        numericId = in.readLong();
        stringId = in.readString();
        createdAt = in.readLong();
        sentAt = in.readLong();
        startDate = in.readLong();
        endDate = in.readLong();
        exportPeriod = in.readString();
        content = in.createStringArrayList();
        status = in.readString();
        documentUrl = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild jobs from a Parcel, for example the "data" entry
     * that toBundle stores.
     */
    public static final Creator<ExportJob> CREATOR = new Creator<ExportJob>() {
        @Override
        public ExportJob createFromParcel(Parcel in) {
            return new ExportJob(in);
        }

        @Override
        public ExportJob[] newArray(int size) {
            return new ExportJob[size];
        }
    };

    /**
     * Both ids come from the same "id" key in JSON. getId and toBundle use the string form, and
     * getNumericId uses the long form.
     */
    private long numericId;

    private String stringId;

    private long createdAt;
    private long sentAt;

    private long startDate;
    private long endDate;

    private String exportPeriod;

    /**
     * Export type codes, each turned into a label by getExportTypeLabel.
     */
    private ArrayList<String> content;

    private String status;

    private String documentUrl;

    public long getCreatedAt() {
        return createdAt;
    }

    public String getExportPeriod() {
        return exportPeriod;
    }

    @Override
    public long getNumericId() {
        return numericId;
    }

    @Override
    public boolean matches(String query) {
        return true;
    }

    @Override
    public String getId() {
        return stringId;
    }

    /**
     * Returns a color resource id, not a resolved color. Any status other than the three listed,
     * including an empty string, gets the warning color. A null status throws NullPointerException
     * in the switch.
     */
    public int getStatusColor() {
        int resId;
        switch (status) {
            case "success":
                resId = R.color.status_success;
                break;
            case "error":
                resId = R.color.status_error;
                break;
            case "pending":
                resId = R.color.status_info;
                break;
            default:
                resId = R.color.status_warning;
                break;
        }
        return resId;
    }

    /**
     * The comparison is exact and case-sensitive, and a null argument gives false.
     */
    public boolean hasStatus(String status) {
        return this.status.equals(status);
    }

    /**
     * A null array gives an empty list. Entries that are not JSON objects are skipped, so [{...},
     * 5, {...}] yields two jobs.
     */
    public static ArrayList<ExportJob> fromJsonArray(JSONArray json) {
        ArrayList<ExportJob> result = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.optJSONObject(i);
                if (o != null) {
                    result.add(new ExportJob(o));
                }
            }
        }
        return result;
    }

    /**
     * Builds one localized line per content code, in list order, joined by newlines. Codes without
     * a mapping show the unknown text. Aliases such as "expense" and "expenses" both appear, as
     * the same label twice. An empty list gives an empty string.
     */
    public String getContentLabels(Context context) {
        ArrayList<String> inside = new ArrayList<>();
        for (String id : content) {
            inside.add(getExportTypeLabel(context, id));
        }
        return TextUtils.join("\n", inside);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("id", getId());
        b.putParcelable("data", this);
        return b;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(numericId);
        out.writeString(stringId);
        out.writeLong(createdAt);
        out.writeLong(sentAt);
        out.writeLong(startDate);
        out.writeLong(endDate);
        out.writeString(exportPeriod);
        out.writeStringList(content);
        out.writeString(status);
        out.writeString(documentUrl);
    }

    /**
     * Several codes share one label, while "customersVendors" and "customers_vendors" map to
     * different strings.
     */
    private String getExportTypeLabel(Context context, String id) {
        int resId;
        switch (id) {
            case "expenses":
            case "expense":
            case "expense_documents":
                resId = R.string.document_export_expenses;
                break;
            case "account_labels":
                resId = R.string.document_export_account_labels;
                break;
            case "bankBookings":
                resId = R.string.document_export_bank_bookings;
                break;
            case "batches_of_entries":
                resId = R.string.document_export_batches_of_entries;
                break;
            case "customersVendors":
                resId = R.string.document_export_customers_vendors;
                break;
            case "customers_vendors":
                resId = R.string.document_export_customers_suppliers;
                break;
            case "documents":
                resId = R.string.document_export_receipts;
                break;
            case "invoices":
            case "invoice":
            case "invoice_documents":
                resId = R.string.document_export_invoices;
                break;
            case "revenue":
            case "revenue_documents":
                resId = R.string.document_export_revenues;
                break;
            default:
                resId = R.string.unknown;
                break;
        }
        return context.getString(resId);
    }

    public ExportJob(JSONObject job) {
        JsonWrapper j = new JsonWrapper(job);
        numericId = j.getLong("id");
        stringId = j.getString("id");
        status = j.getString("status");
        createdAt = j.getTimestamp("createdAt");
        exportPeriod = j.getString("exportPeriod");
        startDate = j.getTimestamp("startDate");
        endDate = j.getTimestamp("endDate");
        documentUrl = j.getString("documentUrl");
        content = j.getStringList("content");
        sentAt = j.getTimestamp("sentAt");
    }
}
