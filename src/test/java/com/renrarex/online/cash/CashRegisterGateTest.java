package com.renrarex.online.cash;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import app.navigation3.NavigationHelper;

public class CashRegisterGateTest extends CashRegisterBase {

    @Test
    public void withoutTheSubscriptionTheRouteIsRefused() throws Exception {
        loginWithCashRegister(false);
        NavigationHelper.getInstance().navigateTo(activity, "cashRegister");
        waitForScreen("error/403");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withTheSubscriptionTheSetupChecklistOpens() throws Exception {
        loginWithCashRegister(true);
        openRegister();
        rwaitForText("xxx");
    }
}
