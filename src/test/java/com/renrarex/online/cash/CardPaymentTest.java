package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // 9,60 has no exact double: the reader is asked for the amount as shown
        tenant.collection("article").add(new JSONObject().put("title", "Torte").put("number", "3").put("priceGross", 9.6)
                .put("price", 8.07).put("vatPercent", 19).put("isPosArticle", true));
        openRegister();
        switchCardReaderOn();
        rclick(R.id.tv_apply);
        // saved, the settings list is back
        rwaitForText(register.getString(R.string.cash_register_settings_payment));
        back();
        rwaitForText(register.getString(R.string.cash_register_options_pay_order));
        back();
        addArticle("Torte");
        rclick(R.id.tv_cash_in);
        clickText(register.getString(R.string.cash_register_sumup));
        // the reader is not logged in: its login opens, at the register's start once the settings
        // are in or when the checkout is refused, and the checkout runs again after it
        String paid = register.getString(R.string.cash_register_payment_succeed);
        java.util.List<String> answered = new java.util.ArrayList<>();
        Ui.waitFor(paid, () -> {
            if (shadowOf(register).peekNextStartedActivityForResult() != null) {
                try {
                    answered.add(answerStartedActivity());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return rshown().contains(paid);
        });
        assertTrue(answered.toString(), answered.contains("LoginActivity"));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals(9.6, invoice.getDouble("totalGross"), 0.001);
        assertEquals("cashless", invoice.getString("paymentType"));
        assertEquals("9.6", invoice.getJSONObject("sumupData").getString("smp-tx-amount"));
    }
}
