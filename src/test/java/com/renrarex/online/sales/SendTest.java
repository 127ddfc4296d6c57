/*
 * Tests that drive the app from the invoice list into an invoice's PDF preview, then check the PDF
 * it writes, printing it, and the e-mail form reached from the preview. Every test starts with
 * openPreview, which logs in on a paid plan, seeds one locked invoice, opens it from the list and
 * waits until a .pdf file appears in the activity's cache directory. Results are read from that
 * file, from the screen, and from the stub backend's stored invoice and last mail per address.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import support.Ui;

/** The PDF preview of an invoice, printing it, and sending it by e-mail from the preview. */
public class SendTest extends SalesBase {

    private JSONObject openPreview() throws Exception {
        startPaid();
        // A non-draft state makes seedInvoice give the invoice an "RE-" number, which the PDF text
        // check later looks for.
        JSONObject invoice = seedInvoice("Müller GmbH", "locked");
        navigate("invoices");
        openDetail("Müller GmbH");
        click(R.id.cl_preview);
        waitForScreen("preview");
        Ui.waitFor("pdf", () -> pdf() != null);
        return invoice;
    }

    /**
     * Returns the first .pdf file the cache directory lists, or null when there is none or the
     * directory cannot be listed.
     */
    private File pdf() {
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void thePreviewFetchesTheInvoicePdfAndPrintsIt() throws Exception {
        JSONObject invoice = openPreview();
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF content reads without
        // decoding errors and its ASCII parts compare as they are.
        String text = new String(Files.readAllBytes(pdf().toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains("Rechnung " + invoice.getString("number")));
        menu(R.id.action_preview_print);
        // Printing passes when the app does not show its print-failure message.
        assertFalse(shown().contains(activity.getString(R.string.preview_print_failed)));
    }

    @Test
    public void sendingFromThePreviewMailsTheCustomer() throws Exception {
        JSONObject invoice = openPreview();
        // The same menu entry opens the send form here and sends the mail from that form further
        // down.
        menu(R.id.action_preview_send);
        waitForScreen("preview/send");
        waitForText(email(invoice));
        assertEquals(java.util.List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        type(R.id.et_preview_send_subject, "Ihre Rechnung");
        type(R.id.et_preview_send_text, "Anbei die Rechnung.");
        menu(R.id.action_preview_send);
        // the invoice is marked sent once its mails are out
        Ui.waitFor("sent", () -> !invoice.isNull("sentAt"));
        // The stub's mail record holds the subject at index 0 and the body at index 1.
        String[] mail = backend.lastMail(email(invoice));
        assertEquals("Ihre Rechnung", mail[0]);
        assertTrue(mail[1].contains("Anbei die Rechnung."));
        waitForScreen("preview");
    }

    @Test
    public void anInvalidRecipientIsRefusedAndNothingIsSent() throws Exception {
        JSONObject invoice = openPreview();
        menu(R.id.action_preview_send);
        waitForScreen("preview/send");
        waitForText(email(invoice));
        // An address without an at sign replaces the recipients.
        type(R.id.et_preview_send_recipients, "kunde-at-example");
        menu(R.id.action_preview_send);
        // The backend refuses the send with status 422, which the app shows in its error message,
        // and the form stays open.
        waitForText(activity.getString(R.string.error_backend_with_info, "422"));
        assertEquals("preview/send", current());
        assertNull(backend.lastMail("kunde-at-example"));
    }
}
