/*
 * Covers the cash register's report and booking options: a Z report with counted cash, deposits
 * and withdrawals with their printed receipts, and an X report turned into a PDF. Each test opens
 * the register, picks an option from its menu and then reads the screen and the stub tenant's
 * collections (zReport, posBooking, file). The PDF test swaps in WebViewPrintShadow, which reports
 * a loaded page at once and writes a one-page PDF, so the app's printing can run to its upload.
 * The withdrawal test reads what the print screen was given through the fragment arguments,
 * because the WebView draws nothing here.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.print.PrintFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import print.PrintData;
import stubs.backend.DocumentRoutes;
import support.Ui;

public class ReportTest extends CashRegisterBase {

    @Test
    public void zReportWithCountedDenominationsShowsAndSavesTheDifference() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_create_z_report);
        // Waiting for the first count field makes sure the Z report form has opened before
        // anything is typed.
        rview(R.id.et_cash_03);
        assertEquals(List.of(), unlabelled());
        // Two denomination fields get a count each, and the form adds them up to the counted
        // total.
        rtype(R.id.et_cash_03, "1");
        rtype(R.id.et_cash_04, "2");
        // counted 90,00 against the nominal 100,00 of the cash account
        rwaitForText("90,00 € | 100,00 € | -10,00 €");
        rclick(R.id.tv_apply);
        rwaitForText("Bon drucken");
        // The Z report that was saved keeps the counted balance and the difference to the nominal
        // balance.
        JSONObject report = tenant.collection("zReport").all().get(0);
        assertEquals(90, report.getDouble("actualBalance"), 0.001);
        assertEquals(-10, report.getDouble("difference"), 0.001);
    }

    @Test
    public void aDepositIsBookedAndTheXReportOpensForPrinting() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_book_deposit);
        rtype(R.id.et_booking_text, "Wechselgeld");
        assertEquals(List.of(), unlabelled());
        // Keys 5 and 0 enter 50, and a deposit is stored as a positive amount.
        rclick(R.id.tv_key_5);
        rclick(R.id.tv_key_0);
        rclick(R.id.tv_apply);
        rwaitForText("Bon drucken");
        JSONObject booking = tenant.collection("posBooking").all().get(0);
        assertEquals(50, booking.getDouble("amount"), 0.001);
        assertEquals("Wechselgeld", booking.getString("purposeDescription"));
        // Leaving the print screen brings the options back, so the X report can be picked by its
        // label.
        back();
        clickText(register.getString(R.string.cash_register_options_create_x_report));
        rwaitForText("Bon drucken");
    }

    /**
     * The WebView shadow lets the page finish loading and writes a PDF; the two renderer shadows
     * are needed so the preview can open that file.
     */
    @Test
    @Config(shadows = {WebViewPrintShadow.class, PdfRendererShadow.class, PdfRendererShadow.PageShadow.class})
    public void theXReportIsRenderedFromItsHtmlToAPdfThatIsUploadedAndPreviewed() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_create_x_report);
        // the app's HTML-to-PDF printer writes the report, the print screen uploads and previews it
        Ui.waitFor("report upload", () -> !tenant.collection("file").all().isEmpty());
        JSONObject file = tenant.collection("file").all().get(0);
        assertEquals("application/pdf", file.getString("mimetype"));
        // The first five bytes, read as ISO-8859-1, have to be the PDF header that the shadow
        // writes.
        assertEquals("%PDF-", new String(DocumentRoutes.fileContent(tenant, file.getLong("id")), 0, 5, "ISO-8859-1"));
        rview(R.id.pdf_preview);
        // a report has no receipt-printer button: only a walk-in sale's receipt goes to the receipt printer
        assertFalse(register.findViewById(R.id.tv_print_receipt).isShown());
    }

    @Test
    public void aWithdrawalIsBookedAsANegativeAmountAndItsReceiptCarriesTheTseSignature() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_book_withdrawal);
        rtype(R.id.et_booking_text, "Bank");
        // nothing to book without an amount
        assertFalse(rview(R.id.tv_apply).isEnabled());
        // Keys 2 and 0 enter 20, and a withdrawal is stored as −20.
        rclick(R.id.tv_key_2);
        rclick(R.id.tv_key_0);
        rclick(R.id.tv_apply);
        // The print screen's title is built from the document label.
        rwaitForText(register.getString(R.string.cash_register_print_title, register.getString(R.string.document)));
        JSONObject booking = tenant.collection("posBooking").all().get(0);
        assertEquals(-20, booking.getDouble("amount"), 0.001);
        assertEquals("success", booking.getString("tssStatus"));
        // what the print screen hands to its HTML-to-PDF printer (a WebView, which renders nothing under Robolectric)
        PrintData receipt = null;
        // The PrintFragment is a child of one of the activity's top-level fragments, so the loop
        // goes through both levels and keeps its previewData argument.
        for (Fragment host : register.getSupportFragmentManager().getFragments()) {
            for (Fragment screen : host.getChildFragmentManager().getFragments()) {
                if (screen instanceof PrintFragment) {
                    receipt = screen.requireArguments().getParcelable("previewData");
                }
            }
        }
        // The receipt uses the withdrawal template, and the booking text is filled into its
        // #USAGE# placeholder.
        assertEquals("withdrawal_receipt.html", receipt.getTitle());
        assertEquals("Bank", receipt.getExtras().get("#USAGE#"));
        JSONObject tse = booking.getJSONObject("fiskalyData");
        // The #TSE# text has to carry the stored booking's signature value and the TSS id from its
        // fiskalyData.
        assertTrue(receipt.getExtras().get("#TSE#").contains(tse.getJSONObject("signature").getString("value")));
        assertTrue(receipt.getExtras().get("#TSE#").contains(tse.getString("tss_id")));
    }
}
