/*
 * Holds one Z-Bericht parsed from the backend's JSON into final fields and turns it into a print
 * Bundle. toBundle fills two HTML asset templates, one per report entry and one per tax entry, and
 * concatenates the results. It then passes them to PrintData as placeholder extras, together with
 * the header, address, date and balance fields. The balance values are printed as received and are
 * not recomputed here.
 */
package zreport;

import android.os.Bundle;

import app.model2.ContactDetails;

import app.print.PrintUtils;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONObject;

import print.PrintData;

import report.ReportEntryData;
import report.ReportTaxEntryData;

import settings.CashRegisterSettings;

/**
 * Represents a Z-Bericht report.
 */
public class ZReport {
    
    private final String tenantId;
    private final String userId;
    private final String userName;
    private final long date;
    /**
     * Printed as #INDEX# in the report header.
     */
    private final int number;
    private final String posName;
    private final String bankAccount;
    private final ArrayList<ReportEntryData> entries;
    private final ArrayList<ReportTaxEntryData> taxEntries;
    /**
     * nominalBalance, actualBalance and difference are printed as received from the backend, not
     * recomputed from a BalanceTally.
     */
    private final double nominalBalance;
    private final double actualBalance;
    private final double difference;
    private final ContactDetails address;
    private final long startDate;
    private final long reportDate;
    private final boolean validated;
    
    public ZReport(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);
        tenantId = wrapper.getString("tenantId");
        userId = wrapper.getString("userId");
        userName = wrapper.getString("userName");
        // Timestamps are read as long values with getTimestamp and later formatted by
        // DateTimeUtils.formatDateTime.
        date = wrapper.getTimestamp("date");
        number = wrapper.getInt("number");
        posName = wrapper.getString("posName");
        bankAccount = wrapper.getString("bankAccount");
        entries = ReportEntryData.parseList(wrapper.getJsonArray("entries"));
        taxEntries = ReportTaxEntryData.parseList(wrapper.getJsonArray("taxInformation"));
        nominalBalance = wrapper.getDouble("nominalBalance");
        actualBalance = wrapper.getDouble("actualBalance");
        difference = wrapper.getDouble("difference");
        // The address object is wrapped in ContactDetails, and toBundle reads it field by field
        // for the street, zip, city, phone, fax and e-mail placeholders.
        address = new ContactDetails(wrapper.getJsonObject("address"));
        startDate = wrapper.getTimestamp("startDate");
        reportDate = wrapper.getTimestamp("reportDate");
        validated = wrapper.getBoolean("validated");
    }
    
    /**
     * Builds a print bundle from this report.
     */
    public Bundle toBundle(CashRegisterSettings settings, String reference, int flags) {
        // build entries portion
        String entryTemplate = PrintUtils.loadAsset(App.getAppContext(), "report_entry.html");
        // Each entry becomes one copy of report_entry.html with its placeholders replaced. For an
        // entry with count 3, #SUM# becomes "3"; the net, tax and gross amounts go through
        // CurrencyUtils.formatNumber with both flags true.
        StringBuilder sb = new StringBuilder();
        // An empty entries list leaves #ENTRIES# as an empty string.
        for (ReportEntryData item : entries) {
            sb.append(entryTemplate
                .replace("#TITLE#", item.getTypeLabel())
                .replace("#SUM#", String.valueOf(item.getCount()))
                .replace("#NET#", CurrencyUtils.formatNumber(item.getNetAmount(), true, true))
                .replace("#TAX#", CurrencyUtils.formatNumber(item.getVatAmount(), true, true))
                .replace("#GROSS#", CurrencyUtils.formatNumber(item.getGrossAmount(), true, true))
            );
        }
        // build taxes portion
        String taxEntryTemplate = PrintUtils.loadAsset(App.getAppContext(), "report_tax_entry.html");
        // Tax rows use report_tax_entry.html. Their #TITLE# joins the type label and the VAT type
        // with a space, and they have no #SUM# placeholder.
        StringBuilder sbTaxes = new StringBuilder();
        for (ReportTaxEntryData item : taxEntries) {
            sbTaxes.append(taxEntryTemplate
                    .replace("#TITLE#", item.getTypeLabel() + " " + item.getVatType())
                    .replace("#NET#", CurrencyUtils.formatNumber(item.getTotalNet(), true, true))
                    .replace("#TAX#", CurrencyUtils.formatNumber(item.getVat(), true, true))
                    .replace("#GROSS#", CurrencyUtils.formatNumber(item.getTotalGross(), true, true))
            );
        }
        // The print job uses z_report.html as its template. The value passed to setAddress is the
        // reference, a dash, the current file timestamp and ".pdf", so a reference R1 gives "R1-"
        // plus the timestamp plus ".pdf". The reference is also added as an attachment. Logo and
        // footer come from the receipt settings, all other extras come from this report, and all
        // three timestamps are formatted with DateTimeUtils.formatDateTime.
        return new PrintData()
                .setReference(reference)
                .setTypeAndTitle(1, "z_report.html")
                .setFlags(flags)
                .setAddress(String.format("%s-%s%s", reference, DateTimeUtils.currentFileTimestamp(), ".pdf"))
                .setEnabled(true)
                .addAttachment(reference)
                .putExtra("#LOGO#", settings.getReceiptSettings().getLogo())
                .putExtra("#STREET#", address.getStreet())
                .putExtra("#ZIP#", address.getZipCode())
                .putExtra("#CITY#", address.getCity())
                .putExtra("#PHONE#", address.getPhone1())
                .putExtra("#FAX#", address.getFax())
                .putExtra("#E-MAIL#", address.getEmail())
                .putExtra("#DATE#", DateTimeUtils.formatDateTime(date))
                .putExtra("#INDEX#", String.valueOf(number))
                .putExtra("#REPORT_DATE#", DateTimeUtils.formatDateTime(reportDate))
                .putExtra("#START_DATE#", DateTimeUtils.formatDateTime(startDate))
                .putExtra("#NAME#", posName)
                .putExtra("#USER_NAME#", userName)
                .putExtra("#BALANCE_DUE#", CurrencyUtils.formatNumber(nominalBalance, true, true))
                .putExtra("#ACTUAL_AMOUNT#", CurrencyUtils.formatNumber(actualBalance, true, true))
                .putExtra("#DIFFERENCE#", CurrencyUtils.formatNumber(difference, true, true))
                .putExtra("#FOOTER#", settings.getReceiptSettings().getFooterText())
                .putExtra("#ENTRIES#", sb.toString())
                .putExtra("#TAXES#", sbTaxes.toString())
                .toBundle();
    }
    
}
