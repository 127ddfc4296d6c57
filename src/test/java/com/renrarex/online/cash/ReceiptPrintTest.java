/*
 * Covers the receipt after a payment. A sale to a chosen customer stores that customer on the
 * invoice, and its PDF can be previewed and shared. The cash drawer opens through a pulse sent to
 * the printer, and a paid walk-in sale prints its receipt as an image after a drawer pulse.
 * setPrinter writes the printer setup straight into the app's preferences, so these tests don't
 * use the printer entry. The walk-in print test registers PdfRendererShadow, so the receipt's page
 * count and size come from the PDF's text.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.printer.Printer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Arrays;

import preferences.PreferencesProvider;
import support.Ui;

public class ReceiptPrintTest extends CashRegisterBase {

    @Test
    public void aCustomersReceiptNamesTheCustomerAndItsPdfIsPreviewedAndShared() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        // Adds one customer; the invoice later refers to it by customerId 1 and copies its
        // companyName.
        tenant.collection("customer").add(new JSONObject().put("number", "1001").put("name", "Blau GmbH").put("companyName", "Blau GmbH")
                .put("address", new JSONObject().put("street", "Hauptstr. 1").put("zipCode", "10115").put("city", "Berlin")));
        openRegister();
        addArticle("Kaffee");
        rclick(R.id.bt_customer);
        clickText("Blau GmbH");
        // The customer line shows the name, then street, zip code and city as "Hauptstr. 1, 10115
        // Berlin".
        rwaitForText("Blau GmbH | Hauptstr. 1, 10115 Berlin");
        payCash(0);
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals(1, invoice.getLong("customerId"));
        assertEquals("Blau GmbH", invoice.getJSONObject("customerData").getString("companyName"));
        // the receipt's PDF, loaded from the replacement, opens in the preview and is shared from there
        rclick(R.id.tv_print);
        rview(R.id.pdf_preview);
        menu(R.id.action_share);
        // The started activity is a chooser, and the share intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(register).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        // read through the app's file provider
        try (InputStream pdf = register.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Only the first five bytes are read; they must be the PDF header "%PDF-".
            byte[] head = new byte[5];
            assertEquals(5, pdf.read(head));
            assertEquals("%PDF-", new String(head, "ISO-8859-1"));
        }
    }

    @Test
    public void theCashDrawerOpensThroughTheReceiptPrinter() throws Exception {
        // The attached device has the same address that setPrinter stores, so the pulse jobs are
        // recorded under it.
        Discovery.attach(new DeviceInfo(1, "TM-m30", "BT:00:11:22:33:44:55"));
        loginWithCashRegister(true);
        cashRegisterSetUp();
        setPrinter("BT:00:11:22:33:44:55");
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_open_cash_drawer);
        Ui.waitFor("drawer pulse", () -> !Printer.getPrintedJobs("BT:00:11:22:33:44:55").isEmpty());
        // The first job on the printer must contain the drawer pulse "pulse -2 -2".
        assertTrue(Printer.getPrintedJobs("BT:00:11:22:33:44:55").get(0).contains("pulse -2 -2"));
    }

    @Test
    @Config(shadows = {PdfRendererShadow.class, PdfRendererShadow.PageShadow.class})
    public void aPaidWalkInReceiptIsPrintedWithTheDrawerPulse() throws Exception {
        Discovery.attach(new DeviceInfo(1, "TM-m30", "BT:00:11:22:33:44:66"));
        loginWithCashRegister(true);
        cashRegisterSetUp();
        setPrinter("BT:00:11:22:33:44:66");
        openRegister();
        addArticle("Kaffee");
        payCash(0);
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        // the receipt's one A4 page, scaled to the print width, after the drawer pulse
        Ui.waitFor("receipt print", () -> !Printer.getPrintedJobs("BT:00:11:22:33:44:66").isEmpty());
        // One job with four steps. The image is 600 × 849 because an A4 page of 595 × 842 points,
        // scaled to 600 wide, gives 842 × 600 / 595 ≈ 849.1, rounded to 849.
        assertEquals(Arrays.asList("align 1", "pulse -2 -2", "image 0,0 600x849", "cut 1"),
                Printer.getPrintedJobs("BT:00:11:22:33:44:66").get(0));
    }

    /** The receipt printer the setup keeps, with the cash drawer on it. */
    private void setPrinter(String address) throws Exception {
        // Stores the "pref_cash_register" JSON with initialized true and a receiptPrinter that has
        // useCashDrawer true, which the pulse assertions rely on. commit() writes synchronously,
        // so the value is present before openRegister.
        PreferencesProvider.getSharedPreferences(activity).edit().putString("pref_cash_register", new JSONObject()
                .put("initialized", true).put("receiptPrinter", new JSONObject().put("type", 1).put("name", "TM-m30")
                        .put("address", address).put("useCashDrawer", true)).toString()).commit();
    }
}
