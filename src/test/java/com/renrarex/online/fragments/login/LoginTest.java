package com.renrarex.online.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import app.account.Session;
import support.AppTest;
import support.Ui;

public class LoginTest extends AppTest {

    @Test
    public void loginWithEmailAndPasswordOpensTheDashboard() {
        String email = newEmail();
        backend.createAccount(email, "Geheim#2024");
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, "Geheim#2024");
        click(R.id.tv_login);
        waitForScreen("dashboard");
        assertEquals(email, Session.getInstance().getEmail());
        assertTrue(Session.getInstance().getSession().getTenantId() > 0);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnLogin() {
        String email = newEmail();
        backend.createAccount(email, "Geheim#2024");
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, "Falsch#2024");
        click(R.id.tv_login);
        waitForText(activity.getString(R.string.error_wrong_password));
        assertEquals("login", current());
        assertTrue(!Session.getInstance().isLoggedIn() || Session.getInstance().getSession() == null);
    }
}
