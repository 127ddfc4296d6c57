package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import app.account.Session;
import stubs.backend.BackendServer;

public class SettingsMenuTest extends SettingsTestBase {

    @Test
    public void logoutFromTheSettingsMenuOpensTheLogin() {
        startLoggedIn();
        navigate("settings");
        clickText(R.string.logout);
        waitForScreen("login");
        assertFalse(Session.getInstance().isLoggedIn() && Session.getInstance().getSession() != null);
    }

    @Test
    public void myNameIsSavedAndLoadedAgain() {
        BackendServer.Account account = startLoggedIn();
        navigate("settings");
        clickText(R.string.settings_user);
        waitForScreen("settings/myself");
        clickText(R.string.settings_user_name);
        waitForScreen("settings/myself/name");
        type(R.id.et_first_name, "Erika");
        type(R.id.et_last_name, "Muster");
        clickText(R.string.save);
        waitForScreen("settings/myself");
        assertEquals("Muster", account.lastName);
        assertEquals("Erika", account.firstName);
        clickText(R.string.settings_user_name);
        waitForText("Muster");
    }
}
