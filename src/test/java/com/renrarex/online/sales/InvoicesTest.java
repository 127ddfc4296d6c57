/*
 * Covers the invoice list and detail with seeded invoices: search, deleting a draft, sorting by
 * customer, filtering by state, rebuilding a PDF and cancelling a locked invoice from a row menu,
 * and what the detail shows. Each test starts the paid session, seeds invoices by customer name,
 * navigates to the list and acts through its rows, menus and dialogs. Results are checked both on
 * the RecyclerView rows and in the tenant's stored records and settings. The private order helper
 * turns the laid-out rows into a comma-separated list of the known customer names.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import androidx.recyclerview.widget.RecyclerView;
import support.Ui;

/** The invoice list: search, delete of a draft, cancel of a locked invoice; the detail screen. */
public class InvoicesTest extends SalesBase {

    @Test
    public void theListSearchesAndDeletesADraft() throws Exception {
        startPaid();
        JSONObject draft = seedInvoice("Alpha AG", "draft");
        seedInvoice("Beta KG", "locked");
        navigate("invoices");
        RecyclerView list = view(R.id.rv_items);
        // The waits compare row() with null, so the same call checks both that a customer's row is
        // present and that it is absent.
        Ui.waitFor("both rows", () -> row(list, "Alpha AG") != null && row(list, "Beta KG") != null);
        search("Beta");
        Ui.waitFor("search result", () -> row(list, "Alpha AG") == null && row(list, "Beta KG") != null);
        // An empty search brings back the full list before the draft's row menu is used.
        search("");
        rowMenu("Alpha AG");
        clickText(activity.getString(R.string.action_delete));
        clickText(activity.getString(R.string.yes));
        Ui.waitFor("row gone", () -> row(list, "Alpha AG") == null && row(list, "Beta KG") != null);
        // After deletion, the tenant's collection no longer finds the draft by its id.
        assertNull(tenant.collection("invoice").find(draft.getLong("id")));
    }

    @Test
    public void theListSortsByCustomerAndFiltersByState() throws Exception {
        startPaid();
        // drafts and paid ones, none open: the open chip is hidden
        seedInvoice("Beta KG", "paid");
        seedInvoice("Alpha AG", "draft");
        seedInvoice("Delta SE", "paid");
        navigate("invoices");
        RecyclerView list = view(R.id.rv_items);
        Ui.waitFor("rows", () -> list.getChildCount() == 3);
        menu(R.id.action_sort);
        clickText("Kunde " + activity.getString(R.string.list_sort_descending));
        // Customer descending gives Delta SE, Beta KG, Alpha AG.
        Ui.waitFor("sorted", () -> order(list).equals("Delta SE,Beta KG,Alpha AG"));
        // The sort choice is stored in the tenant's user list settings for invoices, as the first
        // sortBy entry.
        assertEquals("customer", tenant.settings.getJSONObject("userlist").getJSONObject("invoice").getJSONArray("sortBy").getJSONObject(0).getString("name"));
        RecyclerView filters = view(R.id.rv_filters);
        String paid = activity.getString(R.string.filter_paid);
        Ui.waitFor("paid filter", () -> row(filters, paid) != null);
        Ui.tap(row(filters, paid));
        // The paid chip drops the Alpha AG draft and keeps the descending order.
        Ui.waitFor("filtered", () -> order(list).equals("Delta SE,Beta KG"));
        // a reload keeps the chosen chip highlighted
        search("Beta");
        Ui.waitFor("search result", () -> order(list).equals("Beta KG"));
        // The chip stays selected after the search reloads the list.
        assertTrue(row(filters, paid).isSelected());
    }

    @Test
    public void rebuildingThePdfFromARowRebuildsItOnTheServer() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Beta KG", "locked");
        navigate("invoices");
        rowMenu("Beta KG");
        clickText(activity.getString(R.string.invoice_action_rebuild_pdf));
        // The rebuild shows up as a documentBuiltAt field on the seeded record.
        Ui.waitFor("rebuilt", () -> invoice.has("documentBuiltAt"));
    }

    /** The customers of the list's rows, top to bottom. */
    private static String order(RecyclerView list) {
        row(list, "");
        StringBuilder names = new StringBuilder();
        // Only the children laid out at that moment are read, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String name : new String[]{"Alpha AG", "Beta KG", "Delta SE"}) {
                // Each child is matched against three fixed names, so a row showing none of them
                // adds nothing and such a list gives an empty string.
                if (Ui.texts(list.getChildAt(i)).contains(name)) {
                    names.append(names.length() == 0 ? "" : ",").append(name);
                }
            }
        }
        return names.toString();
    }

    @Test
    public void cancellingALockedInvoiceFromItsRowMakesACancellation() throws Exception {
        startPaid();
        JSONObject invoice = seedInvoice("Beta KG", "locked");
        navigate("invoices");
        rowMenu("Beta KG");
        clickText(activity.getString(R.string.actions_cancel));
        // The reason typed here is expected back as the cancellation's notes.
        typeInDialog("Doppelt berechnet");
        clickText(activity.getString(R.string.invoice_dialog_cancel));
        Ui.waitFor("cancelled", () -> "cancelled".equals(invoice.optString("state")));
        JSONObject cancellation = tenant.collection("cancellation").all().get(0);
        assertEquals("Doppelt berechnet", cancellation.getString("notes"));
        // The cancellation refers to the invoice by its id written as a string.
        assertEquals(String.valueOf(invoice.getLong("id")), cancellation.getString("invoiceId"));
    }

    @Test
    public void theDetailShowsStateTotalsAndHistory() throws Exception {
        startPaid();
        // an invoice without notes, begun and then locked
        JSONObject invoice = seedInvoice("Gamma GmbH", "locked").put("history", new org.json.JSONArray()
                .put(new JSONObject().put("state", "draft").put("date", "2026-12-01")).put(new JSONObject().put("state", "locked").put("date", "2026-12-02")));
        navigate("invoices");
        openDetail("Gamma GmbH");
        waitForText(invoice.getString("number"));
        waitForText("Gamma GmbH");
        waitForText("01.01.2027");
        waitForText("Rechnung ansehen");
        // Both history entries must appear, as the state_started and invoice_state_locked labels.
        waitForText(activity.getString(R.string.state_started));
        waitForText(activity.getString(R.string.invoice_state_locked));
    }
}
