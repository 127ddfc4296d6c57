/*
 * Drives two invoice actions from the detail screen: locking a draft, which must number it, and
 * dunning a locked invoice, which must store a notice, write a PDF and send a mail. Each test
 * waits on the seeded JSON object itself, so it passes only when the backend updates that same
 * object.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import support.Ui;

/** Locking a draft and dunning an overdue invoice from the invoice detail. */
public class DunningTest extends SalesBase {

    @Test
    public void lockingADraftNumbersIt() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Epsilon OHG", "draft");
        navigate("invoices");
        openDetail("Epsilon OHG");
        click(R.id.tv_action);
        clickText(activity.getString(R.string.invoice_dialog_lock_now));
        // The lock is confirmed on the seeded object's state before the number is read and looked
        // for on screen.
        Ui.waitFor("locked", () -> "locked".equals(invoice.optString("state")));
        waitForText(invoice.getString("number"));
        // The tenant's first locked invoice is expected to get the number 0001.
        assertEquals("0001", invoice.getString("number"));
    }

    @Test
    public void dunningAnOverdueInvoiceShowsAndSendsTheNotice() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Zeta GmbH", "locked").put("dueToDate", "2026-11-01");
        navigate("invoices");
        openDetail("Zeta GmbH");
        menu(R.id.action_more);
        clickText(activity.getString(R.string.action_create_dunning));
        // the dialog names the next level as the backend holds it
        Ui.waitFor("level named", () -> Ui.findText(activity.getWindow().getDecorView(), activity.getString(R.string.invoice_dialog_dunning_message, "Zahlungserinnerung")) != null);
        clickText(activity.getString(R.string.invoice_dialog_dunning_now));
        Ui.waitFor("dunned", () -> "dunned".equals(invoice.optString("state")));
        JSONObject notice = tenant.collection("dunning").all().get(0);
        assertEquals("paymentReminder", notice.getString("dunningLevel"));
        waitForScreen("dunning");
        // Passes once the cache directory holds any .pdf file; listFiles gives null for a missing
        // directory, hence the check.
        Ui.waitFor("pdf", () -> { java.io.File[] f = activity.getCacheDir().listFiles((d, n) -> n.endsWith(".pdf")); return f != null && f.length > 0; });
        menu(R.id.action_preview_send);
        waitForScreen("preview/send");
        waitForText(email(invoice));
        // The same menu item is tapped twice: first to open preview/send, then to send.
        menu(R.id.action_preview_send);
        Ui.waitFor("mail", () -> backend.lastMail(email(invoice)) != null);
        // Element 0 of the last mail to the invoice's address must be the reminder label, a colon
        // and the invoice number.
        assertEquals(activity.getString(R.string.payment_reminder) + ": " + invoice.getString("number"), backend.lastMail(email(invoice))[0]);
    }
}
