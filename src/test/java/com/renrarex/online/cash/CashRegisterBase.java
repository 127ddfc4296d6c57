package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renrarex.online.cashRegister.CashRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.navigation3.NavigationHelper;
import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** Opens the cash register from the app's start, for a tenant with the cash register subscription. */
abstract class CashRegisterBase extends AppTest {

    protected ActivityController<CashRegisterActivity> registerController;
    protected CashRegisterActivity register;
    protected BackendServer.Tenant tenant;

    @After
    public void finishRegister() {
        if (registerController != null) {
            registerController.pause().stop().destroy();
        }
    }

    /** Logs in, books the cash register for the tenant and reloads the subscription as the app does. */
    protected void loginWithCashRegister(boolean subscribed) throws Exception {
        tenant = startLoggedIn().activeTenant;
        if (subscribed) {
            backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium")
                    .put("details", new JSONArray().put(new JSONObject().put("name", "cashRegister")
                            .put("type", "quantity").put("title", "Kasse").put("limit", 1).put("used", 0).put("display", true))));
            SubscriptionRepository.getInstance().loadSubscription();
        }
    }

    /** Opens the route cashRegister from MainActivity and starts the activity it asks for. */
    protected void openRegister() {
        NavigationHelper.getInstance().navigateTo(activity, "cashRegister");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashRegisterActivity.class.getName(), intent.getComponent().getClassName());
        registerController = Robolectric.buildActivity(CashRegisterActivity.class, intent).setup();
        register = registerController.get();
    }

    protected View rview(int id) {
        View v = register.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + register.getResources().getResourceEntryName(id) + ": " + rshown());
        }
        return v;
    }

    protected void rclick(int id) {
        rview(id).performClick();
        Ui.waitFor("click", () -> true);
    }

    protected void rtype(int id, String text) {
        ((TextView) rview(id)).setText(text);
        Ui.waitFor("typing", () -> true);
    }

    protected String rshown() {
        return String.join(" | ", Ui.texts(register.getWindow().getDecorView()));
    }

    protected void rwaitForText(String text) {
        try {
            Ui.waitFor("text " + text, () -> rshown().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown: " + rshown());
        }
    }
}
