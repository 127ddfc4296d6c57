/*
 * Tests document exports end to end through the new-export form, whose saves land in the backend's
 * brivoLin collection with an exportType. One run creates a receipts export for the current month
 * and sends it by mail, which marks it sent. Another steps through the period choices and checks
 * when the start and end date fields are visible. A third fills in the tax consultant's numbers
 * from the form's warning and then gets a DATEV export. openNewExport opens the form and waits
 * until it has loaded, so no test acts on an empty form.
 */
package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.DateTimeUtils;
import stubs.backend.BackendServer;
import support.Ui;

public class ExportsTest extends DocsTest {

    @Test
    public void anExportOfTheReceiptsIsCreatedAndSentByEmail() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents");
        openNewExport();
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        click(R.id.rb_receipts);
        click(R.id.et_date_range);
        // The date range field opens a list of periods; the current month, formatted as MMMM yyyy,
        // is one of its entries.
        clickText(DateTimeUtils.format(false, "MMMM yyyy", System.currentTimeMillis()));
        menu(R.id.action_save);
        // Exactly one record in brivoLin means the form was saved exactly once.
        Ui.waitFor("export stored", () -> tenant.collection("brivoLin").all().size() == 1);
        JSONObject export = tenant.collection("brivoLin").all().get(0);
        // This tenant has no consultant numbers and gets DOCUMENTS; the last test gets DATEV once
        // those numbers are set.
        assertEquals("DOCUMENTS", export.getString("exportType"));
        // the saved form returns to the list; opened again, the list shows the new export's month and content
        waitForScreen("documentExports");
        navigate("documentExports");
        // Locale.GERMANY gives the month name in German whatever the JVM's default locale is; the
        // list row and the mail subject are expected to show it that way.
        String month = new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(new Date());
        waitForText(month);
        waitForText(activity.getString(R.string.document_export_receipts));
        click(R.id.iv_menu);
        clickText(activity.getString(R.string.action_send));
        waitForScreen("documentExport/send");
        // The subject is prefilled from the template with the export's month.
        waitForText(activity.getString(R.string.document_export_mail_subject_template, month));
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        type(R.id.tl_emails, "steuer@example.org");
        // An address becomes a recipient only when iv_add is tapped.
        click(R.id.iv_add);
        type(R.id.et_subject, "Belege");
        // the send screen offers its send entry alone, no save entry that would do nothing there
        assertTrue(menuShows(R.id.action_send));
        assertFalse(menuShows(R.id.action_save));
        menu(R.id.action_send);
        // the export is marked sent once its mails are out
        Ui.waitFor("sent", () -> !export.isNull("sentAt"));
        // lastMail gives the subject at index 0 and the body at index 1; the body must refer to
        // the export by its id.
        assertEquals("Belege", backend.lastMail("steuer@example.org")[0]);
        assertTrue(backend.lastMail("steuer@example.org")[1].contains("brivoLin/" + export.getLong("id")));
        waitForScreen("documentExports");
    }
    @Test
    public void onlyTheFreePeriodShowsItsStartAndEndDates() throws Exception {
        startPaid(false, "documents");
        openNewExport();
        // now is taken once, so the month, the quarter and the year all come from the same
        // instant.
        long now = System.currentTimeMillis();
        String month = DateTimeUtils.format(false, "MMMM yyyy", now);
        // The label gets quarterOf plus one, so a quarterOf of 0 shows as 1.
        String quarter = activity.getString(R.string.document_export_period_quarter,
                DateTimeUtils.quarterOf(now) + 1, Integer.parseInt(DateTimeUtils.format(false, "yyyy", now)));
        // The month comes back last, so the test sees the date fields hide again after the custom
        // period has shown them.
        String[] periods = {month, quarter, activity.getString(R.string.document_export_period_custom), month};
        boolean[] datesShown = {false, false, true, false};
        for (int i = 0; i < periods.length; i++) {
            click(R.id.et_date_range);
            clickText(periods[i]);
            boolean shown = datesShown[i];
            // shown is copied into an effectively final local, because the lambda cannot capture
            // datesShown[i] while i changes.
            Ui.waitFor(periods[i], () -> view(R.id.et_date_start).isShown() == shown && view(R.id.et_date_end).isShown() == shown);
        }
    }

    /** Opens a new export's form once its data is in: the start date holds the year's first day, shown or not. */
    private void openNewExport() {
        navigate("documentExports");
        menu(R.id.action_add);
        waitForScreen("documentExport/new");
        // The start of the current year, formatted as a date, is what a loaded form holds in its
        // start field; waiting for it waits out the load.
        String start = DateTimeUtils.formatDate(DateTimeUtils.startOfYear(System.currentTimeMillis()));
        // The EditText is looked up inside the et_date_start view, and contentEquals compares its
        // CharSequence without converting it.
        Ui.waitFor("form loaded", () -> start.contentEquals(Ui.find(view(R.id.et_date_start), EditText.class, false).getText()));
    }

    @Test
    public void aDatevExportIsOfferedOnceTheTaxConsultantIsSet() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents");
        // The consultant's email is set but neither number is, so the accountant warning appears.
        tenant.settings.put("taxAccountant", new JSONObject().put("email", "kanzlei@example.org"));
        navigate("documentExports");
        menu(R.id.action_add);
        waitForScreen("documentExport/new");
        Ui.waitFor("consultant warning", () -> view(R.id.tv_warning_accountant_no).isShown());
        // a new tenant has set neither its financial year nor its consultant's numbers: both warnings say so
        waitForText(activity.getString(R.string.document_export_warning_financial_year));
        waitForText(activity.getString(R.string.document_export_warning_accountant_no));
        // Tapping the warning opens the consultant settings, which already show the stored email.
        click(R.id.tv_warning_accountant_no);
        waitForScreen("settings/tax/consultant");
        waitForText("kanzlei@example.org");
        // 678 passes as a client id but is refused as a consultant id, so the invalid message
        // appears and the screen stays open; with 12345 the save goes through and returns to the
        // form.
        type(R.id.et_client_id, "678");
        type(R.id.et_consultant_id, "678");
        clickText(activity.getString(R.string.save));
        waitForText(activity.getString(R.string.settings_tax_consultant_consultant_id_invalid));
        type(R.id.et_consultant_id, "12345");
        clickText(activity.getString(R.string.save));
        waitForScreen("documentExport/new");
        // The save writes consultantId into the tenant's taxAccountant settings, next to the email
        // set above.
        assertEquals("12345", tenant.settings.getJSONObject("taxAccountant").getString("consultantId"));
        Ui.waitFor("warning gone", () -> !view(R.id.tv_warning_accountant_no).isShown());
        click(R.id.et_date_range);
        clickText(DateTimeUtils.format(false, "MMMM yyyy", System.currentTimeMillis()));
        menu(R.id.action_save);
        Ui.waitFor("export stored", () -> tenant.collection("brivoLin").all().size() == 1);
        assertEquals("DATEV", tenant.collection("brivoLin").all().get(0).getString("exportType"));
    }
}
