/*
 * Turns an X-report JSON payload into header values, summary rows and tax rows, then renders them
 * for printing. The constructor does all parsing once, and every field is final. buildPdfBundle
 * expands one small HTML asset template per row by replacing #TOKEN# markers and joins the results
 * into two fragments. It then hands those fragments and the header values to PrintData as extras
 * keyed by the main template's placeholders, and returns PrintData's Bundle.
 */
package report;

import android.content.Context;
import android.os.Bundle;

import app.model2.ContactDetails;
import app.print.PrintUtils;
import settings.CashRegisterSettings;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import print.PrintData;

public class ReportData {

    private final String userName;
    private final long date;
    private final String posName;
    private final String bankAccount;
    private final ArrayList<ReportEntryData> entries;
    private final ArrayList<ReportTaxEntryData> taxEntries;
    private final double nominalBalance;
    private final ContactDetails address;
    private final long startDate;
    private final long reportDate;

    public ReportData(JSONObject json) {

        JsonWrapper jw = new JsonWrapper(json);
        userName = jw.getString("userName");
        // All three timestamps are later shown only through DateTimeUtils.formatDateTime.
        date = jw.getTimestamp("date");
        posName = jw.getString("posName");
        bankAccount = jw.getString("bankAccount");
        JSONArray ja = jw.getJsonArray("entries");
        // parseList drops elements that fail to parse, so a list can be shorter than its JSON
        // array.
        entries = ReportEntryData.parseList(ja);
        ja = jw.getJsonArray("taxInformation");
        taxEntries = ReportTaxEntryData.parseList(ja);
        nominalBalance = jw.getDouble("nominalBalance");
        // Parsed eagerly; its street, zip, city, phone, fax and e-mail fill the header
        // placeholders.
        address = new ContactDetails(jw.getJsonObject("address"));
        startDate = jw.getTimestamp("startDate");
        reportDate = jw.getTimestamp("reportDate");
    }

    public Bundle buildPdfBundle(CashRegisterSettings settings, String communicationId, int outputFormat) {

        // Assets are read through the application context, so rendering needs no Activity.
        Context ctx = App.getAppContext();
        String entryTemplate = PrintUtils.loadAsset(ctx, "report_entry.html");
        StringBuilder entriesBuffer = new StringBuilder();
        for (ReportEntryData entry : entries) {
            // Appends one copy of the template per entry. String.replace substitutes every
            // occurrence of a token, and tokens the template lacks are simply ignored. The count
            // is inserted as a plain integer; the amounts go through CurrencyUtils.formatNumber
            // with both flags set.
            entriesBuffer.append(
                    entryTemplate
                            .replace("#TITLE#", entry.getTypeLabel())
                            .replace("#SUM#", String.valueOf(entry.getCount()))
                            .replace("#NET#", CurrencyUtils.formatNumber(entry.getNetAmount(), true, true))
                            .replace("#TAX#", CurrencyUtils.formatNumber(entry.getVatAmount(), true, true))
                            .replace("#GROSS#", CurrencyUtils.formatNumber(entry.getGrossAmount(), true, true))
            );
        }
        String taxTemplate = PrintUtils.loadAsset(ctx, "report_tax_entry.html");
        StringBuilder taxesBuffer = new StringBuilder();
        for (ReportTaxEntryData entry : taxEntries) {
            taxesBuffer.append(
                    taxTemplate
                            .replace("#TITLE#", entry.getTypeLabel() + " " + entry.getVatType())
                            .replace("#NET#", CurrencyUtils.formatNumber(entry.getTotalNet(), true, true))
                            .replace("#TAX#", CurrencyUtils.formatNumber(entry.getVat(), true, true))
                            .replace("#GROSS#", CurrencyUtils.formatNumber(entry.getTotalGross(), true, true))
            );
        }

        // Yields communicationId, a dash, the current file timestamp and ".pdf"; for id "r1" this
        // is "r1-<timestamp>.pdf". The name is passed to setAddress below.
        String fileName = String.format(
                "%s-%s%s",
                communicationId,
                DateTimeUtils.currentFileTimestamp(),
                ".pdf"
        );
        // communicationId serves as both reference and attachment. #ENTRIES# and #TAXES# receive
        // the HTML fragments already built above, while the other extras are single formatted
        // values.
        return new PrintData()
                .setReference(communicationId)
                .setTypeAndTitle(1, "x_report.html")
                .setFlags(5)
                .setAddress(fileName)
                .setEnabled(true)
                .addAttachment(communicationId)
                .putExtra("#LOGO#", settings.getReceiptSettings().getLogo())
                .putExtra("#STREET#", address.getStreet())
                .putExtra("#ZIP#", address.getZipCode())
                .putExtra("#CITY#", address.getCity())
                .putExtra("#PHONE#", address.getPhone1())
                .putExtra("#FAX#", address.getFax())
                .putExtra("#E-MAIL#", address.getEmail())
                .putExtra("#DATE#", DateTimeUtils.formatDateTime(date))
                .putExtra("#REPORT_DATE#", DateTimeUtils.formatDateTime(reportDate))
                .putExtra("#START_DATE#", DateTimeUtils.formatDateTime(startDate))
                .putExtra("#NAME#", posName)
                .putExtra("#USER_NAME#", userName)
                .putExtra("#BALANCE_DUE#", CurrencyUtils.formatNumber(nominalBalance, true, true))
                .putExtra("#FOOTER#", settings.getReceiptSettings().getFooterText())
                .putExtra("#ENTRIES#", entriesBuffer.toString())
                .putExtra("#TAXES#", taxesBuffer.toString())
                .toBundle();
    }

}
