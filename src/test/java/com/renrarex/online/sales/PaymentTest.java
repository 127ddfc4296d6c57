/*
 * Tests the payment screen reached from an invoice detail, and a credit note's refund.
 * openPaymentOfSeededInvoice sets up a paid session, a locked invoice for Müller GmbH and an
 * active cash account named Kasse, then opens the payment screen from the detail and returns the
 * seeded invoice for later checks. The tests enter an amount, pick the account and a difference
 * option, save, and then check the invoice's state, outstanding amount and payments. The credit
 * note test also follows the note into its detail, pays it from the Bank account and finds it
 * through search.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

/** Payment on an invoice from its detail screen; the difference to the open amount and its options; a credit note refunded and found. */
public class PaymentTest extends SalesBase {

    private JSONObject openPaymentOfSeededInvoice() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Müller GmbH", "locked");
        // The account is picked in the chooser by its name, Kasse.
        tenant.collection("bankaccount").add(new JSONObject().put("accountName", "Kasse").put("accountType", "cashJournal").put("accountActive", true));
        navigate("invoices");
        openDetail("Müller GmbH");
        click(R.id.tv_action);
        waitForScreen("payment");
        // 119,00 is the seeded invoice's open amount, shown before anything is typed.
        waitForText("119,00");
        // The payment screen must report no unlabelled views.
        assertEquals(java.util.List.of(), support.Ui.unlabelled(activity.getWindow().getDecorView()));
        return invoice;
    }

    @Test
    public void aPartialPaymentLeavesTheRestOpen() throws Exception {
        JSONObject invoice = openPaymentOfSeededInvoice();
        type(R.id.et_amount, "100");
        click(R.id.et_account);
        clickText("Kasse");
        // Paying 100 of 119 needs a difference option; partial keeps the rest open.
        click(R.id.cl_partial);
        click(R.id.tv_action);
        waitForScreen("invoice");
        // The detail shows the remaining 19,00, from 119 − 100.
        waitForText("| 19,00");
        assertEquals("partiallyPaid", invoice.getString("state"));
        assertEquals(19.0, invoice.getDouble("outstandingAmount"), 0.001);
        JSONObject payment = invoice.getJSONArray("payments").getJSONObject(0);
        assertEquals(100.0, payment.getDouble("amount"), 0.001);
        assertEquals("partial", payment.getString("type"));
    }

    @Test
    public void theDifferenceOffersOnlyTheOptionsOfItsSign() throws Exception {
        openPaymentOfSeededInvoice();
        click(R.id.et_account);
        clickText("Kasse");
        // the full amount needs no option
        assertFalse(view(R.id.tv_amount_difference).isShown());
        assertTrue(view(R.id.tv_action).isEnabled());
        // more than is due: surcharge or book later, and saving waits for a choice
        type(R.id.et_amount, "130");
        // 130 − 119 = 11,00 over the open amount.
        waitForText("Differenz: 11,00");
        assertEquals(View.VISIBLE, view(R.id.cl_surcharge).getVisibility());
        assertEquals(View.GONE, view(R.id.cl_partial).getVisibility());
        assertFalse(view(R.id.tv_action).isEnabled());
        // less than is due: partial, discount or bank charge
        type(R.id.et_amount, "110");
        // 110 − 119 = −9,00, so the options for paying too little replace the surcharge option.
        waitForText("Differenz: -9,00");
        assertEquals(View.GONE, view(R.id.cl_surcharge).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.cl_discount).getVisibility());
        click(R.id.cl_discount);
        // Picking the discount option is enough to enable saving.
        assertTrue(view(R.id.tv_action).isEnabled());
    }

    @Test
    public void aCreditNoteOfAPaidInvoiceIsRefunded() throws Exception {
        startPaid();
        // A paid invoice with nothing outstanding is the starting point for the credit note.
        JSONObject invoice = seedInvoice("Kappa AG", "paid").put("outstandingAmount", 0.0);
        tenant.collection("bankaccount").add(new JSONObject().put("accountName", "Bank").put("accountType", "clearingAccount").put("accountActive", true));
        navigate("invoices");
        rowMenu("Kappa AG");
        clickText(activity.getString(R.string.actions_create_credit_note));
        clickText(activity.getString(R.string.invoice_dialog_credit));
        support.Ui.waitFor("credited", () -> "credited".equals(invoice.optString("state")));
        // The credit note is stored as the first record of the cancellation collection.
        JSONObject credit = tenant.collection("cancellation").all().get(0);
        clickRow(credit.getString("number"));
        waitForScreen("invoice");
        support.Ui.waitFor("credit note loaded", () -> support.Ui.texts(view(R.id.cl_contact)).contains("Kappa AG"));
        // its related documents name the credited invoice once, and no entry without type and number
        String related = activity.getString(R.string.type_invoice_no, invoice.getString("number"));
        support.Ui.waitFor("related invoice", () -> support.Ui.texts(view(R.id.cl_assignments)).contains(related));
        // Only related-document texts containing Nr. are kept, and they must be exactly the one
        // invoice entry.
        assertEquals(java.util.List.of(related), support.Ui.texts(view(R.id.cl_assignments)).stream().filter(t -> t.contains("Nr.")).collect(java.util.stream.Collectors.toList()));
        click(R.id.tv_action);
        waitForScreen("payment");
        // The refund amount shown for the credit note is the invoice's 119,00.
        waitForText("119,00");
        click(R.id.et_account);
        clickText("Bank");
        click(R.id.tv_action);
        waitForText(activity.getString(R.string.state_paid));
        // The refund sets the credit note's own state to paid, with a payment of type refund.
        support.Ui.waitFor("refunded", () -> "paid".equals(credit.optString("state")));
        assertEquals("refund", credit.getJSONArray("payments").getJSONObject(0).getString("type"));
        // the search names it as a credit note
        navigate("search");
        type(R.id.et_search, credit.getString("number"));
        String title = activity.getString(R.string.type_credit_note_no, credit.getString("number"));
        androidx.recyclerview.widget.RecyclerView hits = view(R.id.rv_result);
        // scrolled down to the last hit, laid out on the looper's clock
        support.Ui.waitFor("credit note hit", () -> {
            // Each poll scrolls to the last hit. With no adapter the target is 0, and Math.max
            // turns the −1 of an empty adapter into 0.
            hits.scrollToPosition(hits.getAdapter() == null ? 0 : Math.max(0, hits.getAdapter().getItemCount() - 1));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // shown() is read only after the looper has laid out the scrolled rows.
            return shown().contains(title);
        });
    }
}
