package com.renrarex.online.settings;

import static org.junit.Assert.assertFalse;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import app.account.Session;

public class SettingsMenuTest extends SettingsTestBase {

    @Test
    public void logoutFromTheSettingsMenuOpensTheLogin() {
        startLoggedIn();
        navigate("settings");
        clickText(R.string.logout);
        waitForScreen("login");
        assertFalse(Session.getInstance().isLoggedIn() && Session.getInstance().getSession() != null);
    }
}
