/*
 * Runs the invoice editor against a seeded tenant: a new invoice from a picked customer and one
 * position, a payment condition created on the condition sheet, a draft edited in place and a
 * locked invoice copied. The tests type into the editor's fields, read the totals it shows, save,
 * and then check the records held in the tenant's collections. The private helpers share the sheet
 * handling: openPayConditionSheet taps the row and returns the latest dialog's view tree,
 * choosePayCondition picks a radio option on it and waits for the row text, and
 * chooseFromConditionList picks by name in the list dialog that the custom option opens.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.old.InvoiceAddEditActivity;
import com.renrarex.online.old.model.PayCondition;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.navigation3.NavigationHelper;
import support.Ui;

/** The invoice editor: a new invoice (a customer named with umlauts, one position, totals and VAT on the device, a payment condition picked on its sheet, validate and save), a new payment condition added on that sheet and chosen, a draft edited and an invoice copied from the list. */
public class InvoiceEditorTest extends SalesBase {

    @Test
    public void aNewInvoiceIsComputedOnTheDeviceAndSaved() throws Exception {
        startPaid();
        // This is the only customer added here, so the saved invoice is expected to refer to it as
        // customerId 1, with its umlauts and ampersand kept.
        tenant.collection("customer").add(new JSONObject().put("kind", "company").put("companyName", "Müller & Söhne Köln").put("companyNameAffix", "")
                .put("customerDefaultAddress", new JSONObject().put("billingAddress", new JSONObject().put("street", "Hauptstr. 1").put("zipCode", "10115").put("city", "Berlin").put("countryIso", "DE"))));
        // The condition's id is compared after saving; get() throws if the tenant holds no
        // condition of that name.
        JSONObject condition = tenant.collection("payCondition").all().stream().filter(c -> "Keine Angabe".equals(c.optString("name"))).findFirst().get();
        NavigationHelper.getInstance().navigateTo(activity, "invoice/new");
        InvoiceAddEditActivity editor = open(activity, InvoiceAddEditActivity.class);
        // The editor counts as ready once some text reads exactly 0.00.
        Ui.waitFor("new invoice", () -> Ui.texts(editor.getWindow().getDecorView()).contains("0.00"));

        pickCustomer(editor, "Müller & Söhne Köln");

        // Two units at 50,00 and 19 % VAT: 2 × 50 = 100 net, 19 VAT, 119 gross.
        addPosition(editor, "Beratung", "2", "50,00", "19");
        // Joining with | lets the check require neighbouring texts in order. No-break spaces,
        // which currency formatting may put before €, become plain spaces so they match the
        // expected string.
        String shown = String.join("|", Ui.texts(editor.getWindow().getDecorView())).replace('\u00a0', ' ');
        assertTrue("totals on the device: " + shown, shown.contains("|100,00 €|USt. Umsatzsteuer 19 %|19,00 €|119,00 €|"));

        // Ui.unlabelled must report nothing for the whole editor view tree.
        assertEquals(List.of(), Ui.unlabelled(editor.getWindow().getDecorView()));

        // the sheet's options replace the tenant's default condition, each shown on the row, the last one stored
        choosePayCondition(editor, R.id.radio_no_info, "Keine Angabe");
        choosePayCondition(editor, R.id.radio_payable_in_advance, "Vorkasse");
        choosePayCondition(editor, R.id.radio_no_info, "Keine Angabe");

        tap(editor, R.id.btn_create_invoice);
        Ui.waitFor("saved", () -> !tenant.collection("invoice").all().isEmpty());
        JSONObject saved = tenant.collection("invoice").all().get(0);
        assertEquals("1", saved.getString("customerId"));
        assertEquals("Müller & Söhne Köln", saved.getJSONObject("customerData").getString("companyName"));
        // The stored condition is the one chosen last, Keine Angabe, matched by id.
        assertEquals(condition.getLong("id"), saved.getLong("payConditionId"));
        assertEquals("Beratung", saved.getJSONArray("positions").getJSONObject(0).getString("title"));
        // The 119 gross and the 19 under VAT key 19 follow from the single position above.
        assertEquals(119.0, saved.getDouble("totalGross"), 0.001);
        assertEquals(19.0, saved.getJSONObject("vat").getDouble("19"), 0.001);
    }

    /** Opens the editor's payment condition sheet, picks the option, closes the sheet and waits for the row to show the condition. */
    private static void choosePayCondition(InvoiceAddEditActivity editor, int option, String name) {
        // Every time the sheet opens, its view tree is also checked for unlabelled views.
        View sheet = openPayConditionSheet(editor);
        assertEquals(List.of(), Ui.unlabelled(sheet));
        Ui.tap(sheet.findViewById(option));
        Ui.tap(sheet.findViewById(R.id.img_done));
        // The row is an EditText, so its Editable is compared with contentEquals; the wait ends
        // only when the row shows exactly the name.
        Ui.waitFor(name + " on the row", () -> name.contentEquals(((android.widget.EditText) editor.findViewById(R.id.edt_terms_of_payment)).getText()));
    }

    @Test
    public void aNewPaymentConditionIsAddedOnTheSheetAndChosenForTheInvoice() throws Exception {
        startPaid();
        tenant.collection("customer").add(new JSONObject().put("kind", "company").put("companyName", "Weiß GmbH")
                .put("customerDefaultAddress", new JSONObject().put("billingAddress", new JSONObject().put("street", "Ring 2").put("zipCode", "50667").put("city", "Köln").put("countryIso", "DE"))));
        NavigationHelper.getInstance().navigateTo(activity, "invoice/new");
        InvoiceAddEditActivity editor = open(activity, InvoiceAddEditActivity.class);
        Ui.waitFor("new invoice", () -> Ui.texts(editor.getWindow().getDecorView()).contains("0.00"));
        pickCustomer(editor, "Weiß GmbH");
        addPosition(editor, "Beratung", "1", "80,00", "19");

        View sheet = openPayConditionSheet(editor);
        // The custom option opens a second dialog with the condition list, where the add-new entry
        // is picked by its string.
        Ui.tap(sheet.findViewById(R.id.radio_custom_pay));
        chooseFromConditionList(editor.getString(R.string.add_new_term_payment));
        assertEquals(List.of(), Ui.unlabelled(sheet));

        // an empty name is refused, nothing is posted
        Ui.tap(sheet.findViewById(R.id.img_done));
        Ui.waitFor("name refused", () -> Ui.texts(editor.getWindow().getDecorView()).contains(editor.getString(R.string.pay_condition_name_field_is_required)));
        // The tenant still holds its four starting conditions, so the refused tap posted nothing.
        assertEquals(4, tenant.collection("payCondition").all().size());

        String name = "Zahlbar in 21 Tagen – Größe";
        enter(sheet.findViewById(R.id.edt_pay_condition_name), name);
        enter(sheet.findViewById(R.id.edt_pay_objective), "21");
        // Advances the main looper's clock by two seconds, so delayed main-thread work runs before
        // done is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Ui.tap(sheet.findViewById(R.id.img_done));
        Ui.waitFor("condition held by the replacement", () -> tenant.collection("payCondition").all().size() == 5);
        // Index 4 is the fifth condition, the new one after the four that were already there.
        JSONObject held = tenant.collection("payCondition").all().get(4);
        // Name and due days are checked together: the name with its umlaut and dash must survive,
        // and the 21 typed as the objective must be stored as dueDays.
        assertEquals(name + " 21", held.getString("name") + " " + held.getInt("dueDays"));

        // offered in the list of the sheet, chosen there, shown on the row and stored with the invoice
        choosePayCondition(editor, R.id.radio_no_info, "Keine Angabe");
        View again = openPayConditionSheet(editor);
        Ui.tap(again.findViewById(R.id.radio_custom_pay));
        chooseFromConditionList(name);
        Ui.tap(again.findViewById(R.id.img_done));
        Ui.waitFor(name + " on the row", () -> name.contentEquals(((EditText) editor.findViewById(R.id.edt_terms_of_payment)).getText()));
        tap(editor, R.id.btn_create_invoice);
        Ui.waitFor("saved", () -> !tenant.collection("invoice").all().isEmpty());
        // The saved invoice must point at the new condition's id.
        assertEquals(held.getLong("id"), tenant.collection("invoice").all().get(0).getLong("payConditionId"));
    }

    /** Taps the editor's payment condition row and waits for its sheet. */
    private static View openPayConditionSheet(InvoiceAddEditActivity editor) {
        tap(editor, R.id.edt_terms_of_payment);
        // getLatestDialog is the most recently shown dialog, so the sheet must be the last dialog
        // opened.
        Ui.waitFor("payment condition sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the entry of the condition list that the sheet's "Individuell" opens. */
    private static void chooseFromConditionList(String name) {
        // The list counts as open when the latest dialog is a BottomSheetDialog that is showing.
        Ui.waitFor("condition list", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view);
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is cast to PayCondition and matched by exact name; the first match
            // is tapped.
            if (name.equals(((PayCondition) list.getItemAtPosition(i)).getName())) {
                Ui.tapItem(list, i);
                return;
            }
        }
        // Reached only when no entry has the name, which fails the test.
        throw new AssertionError("no " + name + " in the condition list");
    }

    @Test
    public void aDraftIsEditedFromItsListRowAndSaved() throws Exception {
        startPaid();
        JSONObject draft = seedInvoice("Alpha AG", "draft");
        navigate("invoices");
        rowMenu("Alpha AG");
        clickText(activity.getString(R.string.action_edit));
        InvoiceAddEditActivity editor = open(activity, InvoiceAddEditActivity.class);
        // The seeded draft counts as loaded once its position text appears.
        Ui.waitFor("draft loaded", () -> Ui.texts(editor.getWindow().getDecorView()).contains("2 Std. Beratung"));
        addPosition(editor, "Montage", "1", "100,00", "7");
        tap(editor, R.id.btn_create_invoice);
        // This polls the seeded draft object itself, so the save must update that record in place.
        Ui.waitFor("saved", () -> draft.optJSONArray("positions").length() == 2);
        // 226 is the new position's 107 (100 plus 7 % VAT) on top of the seeded 119.
        assertEquals(226.0, draft.getDouble("totalGross"), 0.001);
        // There is still one invoice, so editing created no new record.
        assertEquals(1, tenant.collection("invoice").all().size());
    }

    @Test
    public void aLockedInvoiceIsCopiedFromItsListRowIntoANewDraft() throws Exception {
        startPaid();
        JSONObject original = seedInvoice("Kappa AG", "locked");
        navigate("invoices");
        rowMenu("Kappa AG");
        // a locked invoice is copied, never edited
        assertFalse(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.action_edit)));
        clickText(activity.getString(R.string.action_copy_and_edit));
        InvoiceAddEditActivity editor = open(activity, InvoiceAddEditActivity.class);
        Ui.waitFor("copy loaded", () -> Ui.texts(editor.getWindow().getDecorView()).contains("2 Std. Beratung"));
        tap(editor, R.id.btn_create_invoice);
        // The editor finishing marks the end of the save.
        Ui.waitFor("copy saved", editor::isFinishing);
        // Index 1 is the copy, stored after the seeded original.
        JSONObject copy = tenant.collection("invoice").all().get(1);
        assertEquals("draft", copy.getString("state"));
        assertEquals(original.getString("customerId"), copy.getString("customerId"));
        assertEquals(119.0, copy.getDouble("totalGross"), 0.001);
        assertEquals("locked", original.getString("state"));
    }
}
