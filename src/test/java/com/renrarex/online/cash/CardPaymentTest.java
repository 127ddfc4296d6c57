package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import support.Ui;

public class CardPaymentTest extends CashRegisterBase {

    @Test
    public void aCardPaymentLogsInToTheReaderAndBooksACashlessInvoice() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        addArticle("Kaffee");
        rclick(R.id.tv_cash_in);
        clickText(register.getString(R.string.cash_register_sumup));
        // the checkout starts on its own; the reader is not logged in yet, so its login opens
        Ui.waitFor("checkout", () -> shadowOf(register).peekNextStartedActivityForResult() != null);
        answerStartedActivity();
        answerStartedActivity(); // login, then the checkout again
        answerStartedActivity();
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals(2.5, invoice.getDouble("totalGross"), 0.001);
        assertEquals("cashless", invoice.getString("paymentType"));
        assertEquals("2.5", invoice.getJSONObject("sumupData").getString("smp-tx-amount"));
    }
}
