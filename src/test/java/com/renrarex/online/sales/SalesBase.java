package com.renrarex.online.sales;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;

import app.account.Session;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** Logs in as a user whose tenant holds a paid subscription, set by the test's own call on the replacement. */
abstract class SalesBase extends AppTest {

    protected BackendServer.Tenant tenant;

    protected void startPaid() throws Exception {
        String email = newEmail();
        BackendServer.Account account = backend.createAccount(email, "Geheim#2024");
        tenant = account.activeTenant;
        backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false));
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, "Geheim#2024");
        click(R.id.tv_login);
        Ui.waitFor("dashboard", () -> "dashboard".equals(current()) && Session.getInstance().getSession() != null);
    }
}
