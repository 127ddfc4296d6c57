/*
 * Checks the offer, order and delivery note editors, opened by route for a new document or from a
 * list row or detail for an existing one. New documents go through newEditor, which starts the
 * paid session, adds the Lambda AG customer and opens the route's editor; createThroughEditor then
 * fills it in and checks the totals on screen and in the saved record. Existing documents are
 * seeded for My GmbH and passed to editAndSave, which adds a 7 % position and checks that the same
 * record was updated. Every save goes through the editor's btn_create_invoice button.
 */
package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.DeliveryAddEditActivity;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.OfferAddEditActivity;
import com.renrarex.online.old.OrderAddEditActivity;
import com.renrarex.online.old.OrderDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import app.navigation3.NavigationHelper;
import support.Ui;

/** New offers and orders through their editors, opened by their routes (customer, positions, totals and VAT on the device, saved), a new delivery note; an offer edited from its list row, an order and a delivery note from their details. */
public class OfferOrderEditorTest extends SalesBase {

    @Test
    public void aNewOfferIsComputedOnTheDeviceAndSaved() throws Exception {
        JSONObject saved = createThroughEditor("offer/new", OfferAddEditActivity.class, "offer");
        // A newly saved offer is stored with the state open, and so is an order below.
        assertEquals("open", saved.getString("state"));
    }

    @Test
    public void aNewOrderIsComputedOnTheDeviceAndSaved() throws Exception {
        JSONObject saved = createThroughEditor("order/new", OrderAddEditActivity.class, "order");
        assertEquals("open", saved.getString("state"));
    }

    @Test
    public void aPickedCustomersAddressShowsInItsOwnLabelBesideTheOfferNumber() throws Exception {
        Activity editor = newEditor("offer/new", OfferAddEditActivity.class);
        pickCustomer(editor, "Lambda AG");
        // For an offer, the number label reads offer_number_caps.
        assertEquals(editor.getString(R.string.offer_number_caps), ((TextView) editor.findViewById(R.id.txt_inv_num_lbl)).getText().toString());
        // The address label begins with the street, then zip code and city on the next line, taken
        // from the customer that addCustomer adds.
        assertTrue(((TextView) editor.findViewById(R.id.txt_receivers_address)).getText().toString().startsWith("Ring 2\n80331 München"));
    }

    @Test
    public void aNewDeliveryNoteIsSaved() throws Exception {
        Activity editor = newEditor("deliveryNote/new", DeliveryAddEditActivity.class);
        pickCustomer(editor, "Lambda AG");
        addPosition(editor, "Beratung", "2", "50,00", "19");
        tap(editor, R.id.btn_create_invoice);
        Ui.waitFor("saved", () -> !tenant.collection("deliveryNote").all().isEmpty());
        JSONObject saved = tenant.collection("deliveryNote").all().get(0);
        // customerId 1 is Lambda AG, the only customer added.
        assertEquals("1", saved.getString("customerId"));
        assertEquals("Beratung", saved.getJSONArray("positions").getJSONObject(0).getString("title"));
    }

    @Test
    public void anOfferIsEditedFromItsListRowAndSaved() throws Exception {
        startPaid();
        // seed returns the stored offer record, which is used later to see the edit land on it.
        JSONObject offer = seed("offer", "open", "My GmbH");
        navigate("offers");
        rowMenu("My GmbH");
        clickText(activity.getString(R.string.action_edit));
        editAndSave("offer", open(activity, OfferAddEditActivity.class), offer);
    }

    @Test
    public void anOrderIsEditedFromItsDetailAndSaved() throws Exception {
        startPaid();
        JSONObject order = seed("order", "open", "My GmbH");
        // The order's detail is opened directly, without going through a list.
        OrderDetailsActivity detail = open("order", order, OrderDetailsActivity.class);
        Ui.waitFor("order shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("My GmbH"));
        // The detail's edit menu item starts the editor, which open then returns.
        Ui.tapMenu(detail.getWindow().getDecorView(), R.id.edit_Item);
        editAndSave("order", open(detail, OrderAddEditActivity.class), order);
    }

    @Test
    public void aDeliveryNoteIsEditedFromItsDetailAndSaved() throws Exception {
        startPaid();
        JSONObject note = seed("deliveryNote", "draft", "My GmbH");
        DeliveryDetailsActivity detail = open("deliveryNote", note, DeliveryDetailsActivity.class);
        Ui.waitFor("note shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("My GmbH"));
        Ui.tapMenu(detail.getWindow().getDecorView(), R.id.edit_Item);
        editAndSave("deliveryNote", open(detail, DeliveryAddEditActivity.class), note);
    }

    /** Adds a position at 7 % to the loaded document and saves it in place. */
    private void editAndSave(String kind, Activity editor, JSONObject doc) throws Exception {
        // Joining the texts lets the seeded position be found as a substring, whatever quantity
        // comes before it.
        Ui.waitFor(kind + " loaded", () -> String.join("|", Ui.texts(editor.getWindow().getDecorView())).contains("Std. Beratung"));
        addPosition(editor, "Montage", "1", "100,00", "7");
        tap(editor, R.id.btn_create_invoice);
        // This waits on the seeded record itself, so the editor must save over it.
        Ui.waitFor("saved", () -> doc.optJSONArray("positions").length() == 2);
        // 226 gross is the new 107 (100 plus 7 % VAT) on top of the seeded 119.
        assertEquals(226.0, doc.getDouble("totalGross"), 0.001);
        // There is still one document of this kind, so the edit added no copy.
        assertEquals(1, tenant.collection(kind).all().size());
    }

    /** Opens the route's editor, picks the customer, adds two positions at 19 % and 7 % and saves. */
    /** Logs in with a paid plan and a customer, and opens the editor of the route for a new document. */
    private Activity newEditor(String route, Class<? extends Activity> type) throws Exception {
        // Every new-document test comes through here, so each one has exactly this one customer.
        startPaid();
        addCustomer();
        NavigationHelper.getInstance().navigateTo(activity, route);
        return open(activity, type);
    }

    private JSONObject createThroughEditor(String route, Class<? extends Activity> type, String kind) throws Exception {
        Activity editor = newEditor(route, type);
        Ui.waitFor("new " + kind, () -> Ui.texts(editor.getWindow().getDecorView()).contains("0.00"));
        pickCustomer(editor, "Lambda AG");
        addPosition(editor, "Beratung", "2", "50,00", "19");
        addPosition(editor, "Buch", "1", "20,00", "7");
        String shown = String.join("|", Ui.texts(editor.getWindow().getDecorView())).replace('\u00a0', ' ');
        // Net 2 × 50 + 20 = 120; VAT 19,00 at 19 % and 1,40 at 7 %; gross 140,40. Each amount must
        // stand as a whole text between | separators.
        assertTrue("totals on the device: " + shown, shown.contains("|120,00 €|") && shown.contains("|19,00 €|") && shown.contains("|1,40 €|") && shown.contains("|140,40 €|"));

        tap(editor, R.id.btn_create_invoice);
        Ui.waitFor("saved", () -> !tenant.collection(kind).all().isEmpty());
        JSONObject saved = tenant.collection(kind).all().get(0);
        assertEquals("1", saved.getString("customerId"));
        assertEquals(2, saved.getJSONArray("positions").length());
        // The stored gross must match the 140,40 shown on screen.
        assertEquals(140.4, saved.getDouble("totalGross"), 0.001);
        return saved;
    }

    private void addCustomer() throws Exception {
        // This billing address is what the offer address test expects to see on the label.
        tenant.collection("customer").add(new JSONObject().put("kind", "company").put("companyName", "Lambda AG").put("companyNameAffix", "")
                .put("customerDefaultAddress", new JSONObject().put("billingAddress", new JSONObject().put("street", "Ring 2").put("zipCode", "80331").put("city", "München").put("countryIso", "DE"))));
    }
}
