/*
 * Seeds sales documents into a paid tenant through SalesBase and opens their detail activities.
 * Each test acts through a detail's option sheets or a list row's menu. The seeded JSON object is
 * read again after each action, because the stub backend changes it in place; the invoice or
 * delivery note records the action created are checked too. shows joins a window's texts and turns
 * no-break spaces into plain ones before a substring check. pick taps the entry of the newest
 * dialog's list that shows a given text.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.CompatActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.OfferDetailsActivity;
import com.renrarex.online.old.OrderDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import support.Ui;

/** The detail screens of orders, offers and delivery notes, opened through their routes (a delivery note's from its list row), their totals and state actions (and the delivery note list's). */
public class DocumentDetailsTest extends SalesBase {

    @Test
    public void anOrderIsTurnedIntoADeliveryNoteFromItsDetail() throws Exception {
        startPaid();
        JSONObject order = seed("order", "open", "Epsilon OHG");
        // open builds the detail activity for the route and the seeded record; views are then
        // looked up on that activity, not on the main one.
        OrderDetailsActivity detail = open("order", order, OrderDetailsActivity.class);
        Ui.waitFor("order shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Epsilon OHG"));
        // The convert area opens a sheet; choosing a delivery note sets the order delivered and
        // creates a delivery note with the order's customer.
        Ui.tap(detail.findViewById(R.id.layout_convert_to_invoice));
        pick(detail.getString(R.string.create_delivery_note));
        Ui.waitFor("delivery note", () -> "delivered".equals(order.optString("state")));
        assertEquals("Epsilon OHG", tenant.collection("deliveryNote").all().get(0).getJSONObject("customerData").getString("name"));
    }

    @Test
    public void anOrderIsTurnedIntoAnInvoiceFromItsDetail() throws Exception {
        startPaid();
        JSONObject order = seed("order", "open", "Theta KG");
        OrderDetailsActivity detail = open("order", order, OrderDetailsActivity.class);
        Ui.waitFor("order shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Theta KG"));
        // The invoice checked below must carry the same 119 gross that the order's detail shows.
        Ui.waitFor("total as an amount", () -> shows(detail, "119,00 €"));
        Ui.tap(detail.findViewById(R.id.layout_convert_to_invoice));
        pick(detail.getString(R.string.convert_invoiced_new));
        // Choosing a new invoice finishes the order's detail and sets the order invoiced.
        Ui.waitFor("invoice opened", detail::isFinishing);
        assertEquals("invoiced", order.getString("state"));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals("Theta KG", invoice.getJSONObject("customerData").getString("name"));
        assertEquals(119.0, invoice.getDouble("totalGross"), 0.001);
    }

    @Test
    public void anOrdersInvoiceRowOpensTheInvoiceBesideACancellationRow() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Omikron AG", "locked");
        JSONObject order = seed("order", "invoiced", "Omikron AG");
        // Two related rows are added, a cancellation with a made-up id first and the real invoice
        // second; the row tapped below must open the invoice.
        order.getJSONArray("relatedTransactions")
                .put(new JSONObject().put("id", "999").put("number", "ST-1").put("type", "cancellation").put("date", "2026-12-02"))
                .put(new JSONObject().put("id", String.valueOf(invoice.getLong("id"))).put("number", invoice.getString("number")).put("type", "invoice").put("date", "2026-12-03"));
        String number = invoice.getString("number");
        OrderDetailsActivity detail = open("order", order, OrderDetailsActivity.class);
        Ui.waitFor("rows shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains(number));
        Ui.tap(detail.findViewById(R.id.rltv_layout_2));
        // open(detail, ...) takes up the activity the detail started, here the invoice's screen.
        CompatActivity shown = open(detail, CompatActivity.class);
        Ui.waitFor("invoice shown", () -> Ui.texts(shown.getWindow().getDecorView()).contains("Omikron AG"));
    }

    @Test
    public void aDeliveryNoteIsMarkedDeliveredFromItsListRow() throws Exception {
        startPaid();
        JSONObject note = seed("deliveryNote", "draft", "Iota GmbH");
        navigate("deliveryNotes");
        // rowMenu opens the row's menu, where marking it delivered moves the draft note to
        // delivered.
        rowMenu("Iota GmbH");
        clickText(activity.getString(R.string.action_mark_delivered));
        Ui.waitFor("delivered", () -> "delivered".equals(note.optString("state")));
        waitForText(activity.getString(R.string.state_delivered));
    }

    @Test
    public void anOfferIsAcceptedFromItsDetail() throws Exception {
        startPaid();
        JSONObject offer = seed("offer", "open", "Zeta GmbH");
        OfferDetailsActivity detail = open("offer", offer, OfferDetailsActivity.class);
        Ui.waitFor("offer shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Zeta GmbH"));
        Ui.waitFor("total as an amount", () -> shows(detail, "119,00 €"));
        // The options label opens the state sheet; choosing adopted sets the offer accepted, and
        // the label then shows the accepted text.
        Ui.tap(detail.findViewById(R.id.txt_options_lbl));
        pick(detail.getString(R.string.adopted));
        Ui.waitFor("accepted", () -> "accepted".equals(offer.optString("state")));
        Ui.waitFor("label", () -> Ui.texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.suppose)));
    }

    @Test
    public void anOfferIsRejectedAndSetBackToOpenFromItsDetail() throws Exception {
        startPaid();
        JSONObject offer = seed("offer", "open", "Kappa AG");
        OfferDetailsActivity detail = open("offer", offer, OfferDetailsActivity.class);
        Ui.waitFor("offer shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Kappa AG"));
        Ui.tap(detail.findViewById(R.id.txt_options_lbl));
        pick(detail.getString(R.string.rejected));
        Ui.waitFor("rejected", () -> "rejected".equals(offer.optString("state")));
        Ui.waitFor("label", () -> Ui.texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.rejected_on)));
        tap(detail, R.id.txt_options_lbl);
        // Setting the offer back to open undoes the rejection, and the label shows the open text
        // again.
        pick(detail.getString(R.string.set_to_open));
        Ui.waitFor("open again", () -> "open".equals(offer.optString("state")));
        Ui.waitFor("label", () -> Ui.texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.open)));
    }

    @Test
    public void anOfferIsTurnedIntoAnInvoiceFromItsDetail() throws Exception {
        startPaid();
        JSONObject offer = seed("offer", "accepted", "Lambda KG");
        OfferDetailsActivity detail = open("offer", offer, OfferDetailsActivity.class);
        Ui.waitFor("offer shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Lambda KG"));
        // An accepted offer is converted without a choice sheet, unlike the order above.
        Ui.tap(detail.findViewById(R.id.layout_convert_to_invoice));
        Ui.waitFor("invoiced", () -> "invoiced".equals(offer.optString("state")));
        assertEquals("Lambda KG", tenant.collection("invoice").all().get(0).getJSONObject("customerData").getString("name"));
    }

    @Test
    public void aDeliveryNoteIsTurnedIntoAnInvoiceFromItsDetail() throws Exception {
        startPaid();
        JSONObject note = seed("deliveryNote", "open", "Eta AG");
        // the list row opens the note's detail
        navigate("deliveryNotes");
        clickRow("Eta AG");
        // Clicking the list row starts the note's detail from the main activity, and open takes
        // that detail up.
        DeliveryDetailsActivity detail = open(activity, DeliveryDetailsActivity.class);
        Ui.waitFor("note shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Eta AG"));
        Ui.tap(detail.findViewById(R.id.layout_convert_to_invoice));
        Ui.waitFor("invoiced", () -> "invoiced".equals(note.optString("state")));
        assertEquals("Eta AG", tenant.collection("invoice").all().get(0).getJSONObject("customerData").getString("name"));
    }

    private static boolean shows(android.app.Activity screen, String text) {
        // Texts are joined with a bar so that a match cannot run from the end of one view's text
        // into the next, and no-break spaces become plain spaces so that amounts match as written.
        return String.join("|", Ui.texts(screen.getWindow().getDecorView())).replace('\u00a0', ' ').contains(text);
    }

    /** Picks the entry of the open sheet's list that shows the text. */
    private static void pick(String text) {
        // The newest dialog's ListView is the sheet, and its items are compared by their string
        // form.
        ListView list = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, false);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                Ui.tapItem(list, i);
                // The wait's condition is always true, so it only runs one call of waitFor after
                // the tap before pick returns.
                Ui.waitFor("pick", () -> true);
                return;
            }
        }
        // If no entry shows the text, the test fails with the text it looked for.
        throw new AssertionError("no " + text + " in the sheet");
    }
}
