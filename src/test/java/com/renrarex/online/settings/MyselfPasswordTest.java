package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import stubs.backend.BackendServer;

public class MyselfPasswordTest extends SettingsTestBase {

    private void openPassword() {
        navigate("settings");
        clickText(R.string.settings_user);
        waitForScreen("settings/myself");
        clickText(R.string.password);
        waitForScreen("settings/myself/password");
    }

    @Test
    public void thePasswordChangesWithTheOldOne() {
        BackendServer.Account account = startLoggedIn();
        openPassword();
        type(R.id.et_password, "Geheim#2024");
        type(R.id.et_password_new, "Neues2025pw");
        clickText(R.string.save);
        waitForScreen("settings/myself");
        assertEquals("Neues2025pw", account.password);
    }

    @Test
    public void aWrongOldPasswordAndAWeakOrShortNewOneAreRefused() {
        BackendServer.Account account = startLoggedIn();
        openPassword();
        type(R.id.et_password, "Falsch#2024");
        type(R.id.et_password_new, "nurbuchstaben");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.validation_wrong_password));
        waitForText(activity.getString(R.string.validation_password_weak));
        type(R.id.et_password, "Geheim#2024");
        type(R.id.et_password_new, "kurz1");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.validation_password_to_short));
        assertEquals("settings/myself/password", current());
        assertEquals("Geheim#2024", account.password);
    }
}
