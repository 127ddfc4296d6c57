package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.AddNewArticleActivity;
import com.renrarex.online.old.AddReceiverActivity;
import com.renrarex.online.old.InvoiceAddEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import app.navigation3.NavigationHelper;
import support.Ui;

/** A new invoice through the app's navigation: customer, one position, totals and VAT on the device, validate and save. */
public class InvoiceEditorTest extends SalesBase {

    @Test
    public void aNewInvoiceIsComputedOnTheDeviceAndSaved() throws Exception {
        startPaid();
        tenant.collection("customer").add(new JSONObject().put("kind", "company").put("companyName", "Delta AG").put("companyNameAffix", "")
                .put("customerDefaultAddress", new JSONObject().put("billingAddress", new JSONObject().put("street", "Hauptstr. 1").put("zipCode", "10115").put("city", "Berlin").put("countryIso", "DE"))));
        NavigationHelper.getInstance().navigateTo(activity, "invoice/new");
        InvoiceAddEditActivity editor = open(activity, InvoiceAddEditActivity.class);
        Ui.waitFor("new invoice", () -> Ui.texts(editor.getWindow().getDecorView()).contains("0.00"));

        tap(editor, R.id.layout_add_receiver);
        AddReceiverActivity customers = open(editor, AddReceiverActivity.class);
        ListView list = customers.findViewById(R.id.list_view);
        Ui.waitFor("customers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 1);
        Shadows.shadowOf(editor).receiveResult(customers.getIntent(), Shadows.shadowOf(customers).getResultCode(), Shadows.shadowOf(customers).getResultIntent());
        Ui.waitFor("customer shown", () -> Ui.texts(editor.getWindow().getDecorView()).contains("Delta AG"));

        tap(editor, R.id.layout_add_article);
        AddReceiverActivity articles = open(editor, AddReceiverActivity.class);
        Shadows.shadowOf(articles).clickMenuItem(R.id.action_done);
        AddNewArticleActivity article = open(articles, AddNewArticleActivity.class);
        enter(article, R.id.edt_art_title, "Beratung");
        enter(article, R.id.edt_amount, "2");
        enter(article, R.id.edt_price, "50,00");
        enter(article, R.id.edt_vat, "19");
        tap(article, R.id.btn_select_article);
        String shown = String.join("|", Ui.texts(editor.getWindow().getDecorView())).replace('\u00a0', ' ');
        assertTrue("totals on the device: " + shown, shown.contains("|100,00 €|Taxes Umsatzsteuer 19 %|19,00 €|119,00 €|"));

        tap(editor, R.id.btn_create_invoice);
        Ui.waitFor("saved", () -> !tenant.collection("invoice").all().isEmpty());
        JSONObject saved = tenant.collection("invoice").all().get(0);
        assertEquals("1", saved.getString("customerId"));
        assertEquals("Beratung", saved.getJSONArray("positions").getJSONObject(0).getString("title"));
        assertEquals(119.0, saved.getDouble("totalGross"), 0.001);
        assertEquals(19.0, saved.getJSONObject("vat").getDouble("19"), 0.001);
    }

    /** Builds the activity that the caller has just started, as the system would. */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        Ui.waitFor("start of " + type.getSimpleName(), () -> Shadows.shadowOf(caller).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, started).setup().get();
        Ui.waitFor("open", () -> true);
        return opened;
    }

    /** Types into a field as the user does: focus, text, focus gone. */
    private static void enter(Activity screen, int id, String text) {
        android.widget.EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        Ui.waitFor("typing", () -> true);
    }

    /** Clicks a view once the screens' double-tap guards have passed. */
    private static void tap(Activity screen, int id) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        screen.findViewById(id).performClick();
        Ui.waitFor("click", () -> true);
    }
}
