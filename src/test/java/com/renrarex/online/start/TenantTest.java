/*
 * Drives the tenant switch from a logged-in dashboard and checks each step against the backend
 * replacement's account records. The rename then goes through the app's text input dialog, and a
 * back press must lead back to the dashboard.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import app.account.Session;
import stubs.backend.BackendServer;
import support.Ui;

/** Tenant switch screen: add a demo tenant, switch to it, rename the active tenant. */
public class TenantTest extends StartBase {

    @Test
    public void addADemoTenantSwitchToItAndRenameIt() {
        BackendServer.Account account = startLoggedIn();
        navigate("tenant/switch");
        click(R.id.view_create_demo_tenant);
        // Waiting for a second tenant first makes sure that get(1) exists; without a plan on it,
        // the switch would land on the plans.
        Ui.waitFor("demo tenant", () -> account.tenants.size() == 2);
        plan(account.tenants.get(1));
        clickText("Demo");
        Ui.waitFor("switched", () -> account.activeTenant.demo);
        Ui.waitFor("session", () -> Session.getInstance().getSession().getTenantId() == account.activeTenant.id);

        touchMode();
        click(R.id.iv_edit);
        dialog(R.id.et_string_input, "Muster GmbH", R.id.tv_positive);
        Ui.waitFor("renamed", () -> "Muster GmbH".equals(account.activeTenant.name));
        waitForText("Muster GmbH");
        assertTrue(account.activeTenant.demo);
        assertEquals(2, account.tenants.size());
        activity.onBackPressed();
        waitForScreen("dashboard");
    }
}
