/*
 * Runs two cash-register flows through CashRegisterBase's helpers against the stubbed backend: a
 * cash sale that shows its change and stores a cash invoice, and the cancellation of a paid
 * receipt, which books a negative credit note. Each test first logs in with the subscription, then
 * sets up the tenant's cash account, TSE and articles, since that setup writes to the tenant the
 * login stores.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

public class CashPaymentTest extends CashRegisterBase {

    @Test
    public void cashPaymentShowsTheChangeStoresTheCashInvoiceAndStartsANewReceipt() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        addArticle("Kaffee");
        // Preset 1 is the second suggested amount; change of 0,50 € on Kaffee's 2,50 € total means
        // it is 3,00 €.
        payCash(1);
        rwaitForText(register.getString(R.string.cash_register_payment_cash_charge) + " | 0,50 €");
        // a walk-in receipt goes to the receipt printer at once: without one the register says so
        rwaitForText(register.getString(R.string.cash_register_receipt_printer_not_set));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals("cash", invoice.getString("paymentType"));
        assertEquals(2.5, invoice.getDouble("totalGross"), 0.001);
        assertEquals("Kaffee", invoice.getJSONArray("positions").getJSONObject(0).getString("title"));
        rclick(R.id.tv_apply);
        rwaitForText("Noch keine Artikel auf dem Bon");
    }

    @Test
    public void cancellingAPaidReceiptBooksItsCreditNote() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        addArticle("Kaffee");
        // Preset 0 pays the exact total, so the dialog reports success instead of change.
        payCash(0);
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        rclick(R.id.tv_apply);
        rwaitForText("Noch keine Artikel auf dem Bon");
        option(R.string.cash_register_options_cancel_receipt);
        clickText("Laufkundschaft");
        rtype(R.id.et_notes, "Irrtum");
        rclick(R.id.tv_apply);
        rwaitForText(register.getString(R.string.cash_register_payment_cancellation_charge) + " | 2,50 €");
        // The credit note is stored after the paid invoice, so it sits at index 1 and marks the
        // invoice at index 0 as credited.
        JSONObject credit = tenant.collection("invoice").all().get(1);
        assertEquals("cashCredit", credit.getString("type"));
        assertEquals(-2.5, credit.getDouble("totalGross"), 0.001);
        assertEquals("Irrtum", credit.getString("notes"));
        assertEquals("credited", tenant.collection("invoice").all().get(0).getString("state"));
    }
}
