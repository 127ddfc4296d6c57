/*
 * Logs in through the login screen against the stub backend and then checks Session. Correct
 * credentials for a tenant with a premium subscription reach the dashboard, and a tenant without
 * one is passed on to the plans. A wrong password leaves the user on the login screen with an
 * error. label reads the label view inside an input and requires it to be visible.
 */
package com.renrarex.online.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import app.account.Session;
import support.AppTest;
import support.Ui;

public class LoginTest extends AppTest {

    @Test
    public void loginWithEmailAndPasswordOpensTheDashboardOfATenantWithAPlan() throws Exception {
        String email = newEmail();
        // The account's active tenant gets a premium subscription that has not expired, so the
        // dashboard stays open.
        backend.setSubscription(backend.createAccount(email, "Geheim#2024").activeTenant,
                new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false));
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, "Geheim#2024");
        // a filled input shows its label above the text
        assertEquals(activity.getString(R.string.email), label(R.id.et_email));
        assertEquals(activity.getString(R.string.password), label(R.id.et_password));
        assertEquals(List.of(), Ui.unlabelled(view(R.id.fl_content)));
        click(R.id.tv_login);
        waitForScreen("dashboard");
        assertEquals(email, Session.getInstance().getEmail());
        // A positive tenant id shows that the session has chosen a tenant.
        assertTrue(Session.getInstance().getSession().getTenantId() > 0);
    }

    @Test
    public void aTenantWhoseTrialIsOverIsSentOnFromTheDashboardToThePlans() {
        // The tenant from startLoggedIn has no such subscription, so the dashboard passes it on to
        // the plans.
        startLoggedIn();
        waitForScreen("subscriptions");
        assertTrue(Session.getInstance().getSession().getTenantId() > 0);
    }

    private String label(int input) {
        TextView label = view(input).findViewById(R.id.tv_label);
        assertTrue(label.isShown());
        return String.valueOf(label.getText());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnLogin() {
        String email = newEmail();
        backend.createAccount(email, "Geheim#2024");
        logIn(email, "Falsch#2024");
        waitForText(activity.getString(R.string.error_wrong_password));
        assertEquals("login", current());
        // Either no login at all or a login without a session counts as not logged in.
        assertTrue(!Session.getInstance().isLoggedIn() || Session.getInstance().getSession() == null);
    }
}
