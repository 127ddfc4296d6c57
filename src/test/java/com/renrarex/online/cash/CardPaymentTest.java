package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import support.Ui;

public class CardPaymentTest extends CashRegisterBase {

    /** Runs the card reader's activity the register started and hands its answer back. */
    private void answerCardReader() throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        Activity reader = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        shadowOf(register).receiveResult(started.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        Ui.waitFor("card reader", () -> true);
    }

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
        answerCardReader();
        answerCardReader(); // login, then the checkout again
        answerCardReader();
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals(2.5, invoice.getDouble("totalGross"), 0.001);
        assertEquals("cashless", invoice.getString("paymentType"));
        assertEquals("2.5", invoice.getJSONObject("sumupData").getString("smp-tx-amount"));
    }
}
