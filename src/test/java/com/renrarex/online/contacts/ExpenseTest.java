/*
 * Drives the expense form and the expense list end to end against the backend stub, after seeding
 * suppliers, a cash journal, files and expenses into the active tenant's collections. The first
 * test fills a new expense through the form's pickers: a payee, a receipt chosen on the documents
 * screen, a tag and the paid switch. It then checks the stored JSON and reopens the entry to save
 * it a second time. The second test edits a seeded net expense, removes its receipt with the swipe
 * row's trash button, and deletes another expense from the list. The assertions read the same
 * JSONObject references returned at seeding time, so they pass only if saves update those objects
 * in place.
 */
package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import stubs.backend.BackendServer;
import support.Ui;

public class ExpenseTest extends ContactsTest {

    @Test
    public void newPaidExpenseWithPayeeVatLineAndReceiptIsStored() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "expenses", "suppliers", "documents");
        account.activeTenant.collection("supplier").add(new JSONObject().put("number", 1).put("name", "Holz Meier").put("companyName", "Holz Meier"));
        account.activeTenant.collection("bankaccount").add(new JSONObject().put("accountType", "cashJournal").put("name", "Kasse")
                .put("initialBalanceDate", "2026-01-01T00:00:00+01:00"));
        // The receipt starts with isAssigned false and one system tag of type documents; after the
        // save the test expects isAssigned on this same object to be true.
        JSONObject receipt = account.activeTenant.collection("file").add(new JSONObject().put("name", "Quittung Holz.pdf").put("mimetype", "application/pdf")
                .put("size", 3).put("isAssigned", false).put("url", "").put("createdAt", "2026-05-02T10:00:00.000Z").put("tags", new JSONArray().put(new JSONObject()
                        .put("id", "1").put("label", "Beleg").put("tagType", "documents").put("isSystem", true).put("isAssignable", true).put("syncToMbk", false))));
        Activity form = open(activity, "expense/new", null);
        // Save is checked before any field is touched, since the button stays disabled until the
        // form holds enough data.
        assertFalse("empty form: nothing to save", on(form, R.id.btn_save_expense).isEnabled());
        // An empty list from Ui.unlabelled is the expected result for the untouched new form.
        assertEquals(java.util.List.of(), Ui.unlabelled(form.getWindow().getDecorView()));
        click(form, R.id.layout_add_receiver);
        // The picker is the activity that the add-receiver row started; its first row is taken and
        // the result is handed back to the form, which must then show the payee name.
        Activity picker = next(form);
        pickFirst(picker);
        giveBack(form, picker);
        waitForText(form, "Holz Meier");
        type(form, R.id.edt_doc_invoice_no, "RE-77");
        click(form, R.id.rel_new_pos);
        // Adding a position leaves work queued on the main looper; idling it for 100 ms lets that
        // work run before the amount is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(form, R.id.edt_amount, "119");
        // Typing 119 as the amount must bring up a VAT line showing 19,00 in German decimal
        // format, and the same 19.0 is read back later as vatAmount; the asserted priceKind gross
        // means the 119 is taken as a gross price.
        await(form, "VAT line", () -> shown(form).contains("19,00"));
        click(form, R.id.layout_upload_rec);
        // The upload button opens a dialog, so its list is looked up inside the latest dialog's
        // window, and its first entry leads to the documents screen.
        android.widget.ListView choices = Ui.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class, false);
        Ui.tapItem(choices, 0);
        Activity documents = next(form);
        // Setting the calling activity makes the documents screen see the form as its caller, so
        // picking a row can return a result to it.
        shadowOf(documents).setCallingActivity(form.getComponentName());
        await(documents, "documents", () -> documents.findViewById(R.id.rv_items) != null);
        clickRow(documents, "Quittung Holz");
        giveBack(form, documents);
        waitForText(form, "Quittung Holz");
        // a tag typed in the field that stands for the form's add-marker
        android.widget.EditText tagField = Ui.find(on(form, R.id.tags_container), android.widget.EditText.class, true);
        Ui.tap(tagField);
        tagField.setText("Lager");
        // The tag is committed by the Done editor action, and the stored tags later read exactly
        // ["Lager"].
        tagField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // The paid switch is what makes the stored state "paid" with an outstandingAmount of 0.
        click(form, R.id.btn_paid_switch);
        click(form, R.id.btn_save_expense);
        // A successful save finishes the form activity, so isFinishing marks the end of the save.
        await(form, "saved", form::isFinishing);
        JSONObject expense = stored(account, "expense", "receiptNumber", "RE-77");
        assertEquals(19.0, expense.getDouble("vatAmount"), 0.001);
        assertEquals("Holz Meier", expense.getString("payee"));
        assertEquals("paid", expense.getString("state"));
        assertEquals(0.0, expense.getDouble("outstandingAmount"), 0.001);
        assertEquals(receipt.getLong("id"), expense.getJSONArray("receipts").getJSONObject(0).getLong("id"));
        assertTrue(receipt.getBoolean("isAssigned"));
        // The tags and the price kind are joined into one string so that a single assertion checks
        // both.
        assertEquals("[\"Lager\"] gross", expense.getJSONArray("tags") + " " + expense.optString("priceKind"));
        // the saved expense opens for editing with its price kind and tag, and saves again
        navigate("expenses");
        rowAction(activity, "Holz Meier", activity.getString(R.string.action_edit));
        Activity edit = next(activity);
        await(edit, "loaded", () -> "RE-77".equals(((android.widget.EditText) on(edit, R.id.edt_doc_invoice_no)).getText().toString()));
        // The tag comes back as a chip whose text ends in the × remove marker, preceded by two
        // spaces.
        assertEquals("[Lager  \u00d7]", Ui.texts(on(edit, R.id.tags_container)).toString());
        type(edit, R.id.edt_doc_invoice_no, "RE-78");
        click(edit, R.id.btn_save_expense);
        // The wait reads the expense object held since the first save, so it sees RE-78 only once
        // the edit has updated that stored object.
        await(edit, "saved again", () -> "RE-78".equals(expense.optString("receiptNumber")));
        // Saving again without touching the receipt must keep the same receipt id in first place.
        assertEquals("the receipt stays", receipt.getLong("id"), expense.getJSONArray("receipts").getJSONObject(0).getLong("id"));
    }

    @Test
    public void theListEditsAndDeletesExpenses() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "expenses", "suppliers");
        JSONObject supplier = account.activeTenant.collection("supplier").add(new JSONObject().put("number", 1).put("name", "Holz Meier"));
        JSONObject receipt = account.activeTenant.collection("file").add(new JSONObject().put("name", "Quittung Holz.pdf").put("isAssigned", true));
        // a net expense with a stored receipt
        JSONObject first = account.activeTenant.collection("expense").add(new JSONObject().put("payee", "Holz Meier").put("receiptNumber", "RE-1")
                .put("supplierId", supplier.getLong("id")).put("supplier", supplier)
                .put("receipts", new JSONArray().put(new JSONObject().put("id", receipt.getLong("id")).put("fileId", String.valueOf(receipt.getLong("id")))
                        .put("name", "Quittung Holz.pdf").put("url", "")))
                .put("date", "2026-12-01T00:00:00+01:00").put("priceTotal", 119.0).put("priceNet", 100.0).put("state", "open").put("priceKind", "net")
                .put("positions", new JSONArray().put(new JSONObject().put("totalGross", 119.0).put("totalNet", 100.0).put("vat", 19.0).put("vatPercent", 19.0))));
        // The second expense is a gross entry of 50.00; it is there only to be deleted from the
        // list at the end.
        long second = account.activeTenant.collection("expense").add(new JSONObject().put("payee", "Stahl AG").put("receiptNumber", "RE-2")
                .put("date", "2026-12-02T00:00:00+01:00").put("priceTotal", 50.0).put("priceNet", 42.02).put("state", "open").put("priceKind", "gross")).getLong("id");
        navigate("expenses");
        rowAction(activity, "Holz Meier", activity.getString(R.string.action_edit));
        Activity form = next(activity);
        await(form, "loaded", () -> "RE-1".equals(((android.widget.EditText) on(form, R.id.edt_doc_invoice_no)).getText().toString()));
        // The formatted net total has a no-break space before the euro sign, which is turned into
        // a plain space before matching "100,00 €", the seeded priceNet.
        await(form, "net total", () -> Ui.texts(on(form, R.id.tv_total_net_value)).toString().replace('\u00a0', ' ').contains("100,00 €"));
        // the receipt removed by its row's trash button
        waitForText(form, "Quittung Holz");
        // The matching text view is nested inside the row, so the loop climbs parents until it
        // reaches the SwipeLayout that can be swiped open to uncover the trash button.
        android.view.View row = Ui.findTextIn(on(form, R.id.layout_file_container), "Quittung Holz");
        while (!(row instanceof com.renrarex.online.old.components.view.SwipeLayout)) {
            row = (android.view.View) row.getParent();
        }
        swipeOpen(row);
        Ui.tap(row.findViewById(R.id.trash_layout));
        type(form, R.id.edt_doc_invoice_no, "RE-9");
        click(form, R.id.btn_save_expense);
        // The receipt number change to RE-9 shows that the save has reached the stored expense.
        await(form, "saved", () -> "RE-9".equals(first.optString("receiptNumber")));
        // Removing the receipt empties the stored receipts array and sets the file's isAssigned
        // back to false.
        assertEquals(0, first.getJSONArray("receipts").length());
        assertFalse(receipt.getBoolean("isAssigned"));
        // The delete action needs its confirmation answered with yes before the expense leaves the
        // collection.
        rowAction(activity, "Stahl AG", activity.getString(R.string.action_delete), activity.getString(R.string.yes));
        await(activity, "deleted", () -> account.activeTenant.collection("expense").find(second) == null);
    }
}
