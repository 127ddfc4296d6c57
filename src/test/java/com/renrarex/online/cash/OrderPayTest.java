/*
 * Adds an open order "AB-7" to the tenant's orders, pays it in cash through the register's
 * pay-order option, and checks that the order is marked invoiced and that an invoice with the
 * order's gross total is written.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OrderPayTest extends CashRegisterBase {

    @Test
    public void anOpenOrderIsPaidInCashAndInvoiced() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        // One position of 2 × "Kaffee" at 2.5 gross gives the order's totalGross of 5, which the
        // invoice must carry.
        JSONObject order = tenant.collection("order").add(new JSONObject().put("type", "order").put("number", "AB-7")
                .put("state", "open").put("priceKind", "gross").put("totalGross", 5).put("totalNet", 4.2)
                .put("customerData", new JSONObject().put("name", "Muster GmbH").put("companyName", "Muster GmbH"))
                .put("positions", new JSONArray().put(new JSONObject().put("title", "Kaffee").put("amount", 2)
                        .put("priceGross", 2.5).put("priceNet", 2.1).put("vatPercent", 19))));
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_pay_order);
        clickText("AB-7");
        clickText(register.getString(R.string.cash_register_payment_cash));
        // Waits for the third cash preset to show before tapping it as the amount handed over.
        rview(R.id.tv_cash_preset_3);
        rclick(R.id.tv_cash_preset_3);
        rclick(R.id.tv_apply);
        // 95,00 € equals a 100 € preset less the 5 € order total.
        rwaitForText(register.getString(R.string.cash_register_payment_cash_charge) + " | 95,00 €");
        // order is the object add() returned; its state is read after the payment.
        assertEquals("invoiced", order.getString("state"));
        assertEquals(5, tenant.collection("invoice").all().get(0).getDouble("totalGross"), 0.001);
    }
}
