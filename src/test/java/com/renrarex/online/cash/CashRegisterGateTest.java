/*
 * Checks that the cash register route depends on the subscription flag given to
 * loginWithCashRegister, and that the setup checklist writes the cash account and the receipt
 * footer into the tenant's "cash" settings. Both tests start from a fresh login; the second opens
 * the register and works through two checklist entries in turn, coming back to the checklist after
 * each apply before it reads the stored settings.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import app.navigation3.NavigationHelper;

public class CashRegisterGateTest extends CashRegisterBase {

    @Test
    public void withoutTheSubscriptionTheRouteIsRefused() throws Exception {
        loginWithCashRegister(false);
        NavigationHelper.getInstance().navigateTo(activity, "cashRegister");
        // Without the subscription, navigation ends on the "error/403" screen, and the next
        // assertion shows that no register activity was started.
        waitForScreen("error/403");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSetupChecklistOpensTheCashAccountAndReceiptFooterSettings() throws Exception {
        loginWithCashRegister(true);
        openRegister();
        // The TSE entry's text marks the checklist as shown, before any entry is tapped.
        rwaitForText(register.getString(R.string.cash_register_init_tse));
        clickText(register.getString(R.string.cash_register_init_booking));
        rtype(R.id.et_account_name, "Hauptkasse");
        rclick(R.id.tv_key_1);
        rclick(R.id.tv_key_0);
        rclick(R.id.tv_key_0);
        rclick(R.id.tv_apply);
        clickText(register.getString(R.string.cash_register_init_receipt));
        rtype(R.id.et_footer_preview, "Danke!");
        rclick(R.id.tv_apply);
        // Seeing the checklist again after the receipt entry's apply means both entries have saved
        // before the settings are read.
        rwaitForText(register.getString(R.string.cash_register_init_tse));
        JSONObject cash = tenant.settings.getJSONObject("cash");
        assertTrue(cash.getBoolean("financeApiCashAccount"));
        assertEquals("Hauptkasse", cash.getString("posName"));
        assertEquals(100, cash.getDouble("initialBalance"), 0.001);
        assertEquals("Danke!", cash.getString("footerText"));
    }
}
