/*
 * Invites a new user from the users list, then locks and unlocks that user through the row's menu,
 * checking the invitation mail and the backend's user record.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class UsersTest extends SettingsTestBase {

    @Test
    public void aNewUserIsInvitedAndLocked() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, "multiUser", "quantity");
        navigate("settings/users");
        clickText(R.string.menu_add);
        waitForScreen("settings/user");
        // the form saves through the toolbar's entry: no other "Speichern" on it
        assertFalse(view(R.id.tv_action).isShown());
        assertLabelled(R.id.et_email);
        String email = newEmail();
        type(R.id.et_email, email);
        type(R.id.et_first_name, "Max");
        type(R.id.et_last_name, "Muster");
        click(R.id.cb_sales);
        clickText(R.string.save);
        waitForScreen("settings/users");
        // Element 1 of lastMail is read as the mail's text, which must mention an invitation.
        assertTrue(backend.lastMail(email)[1].contains("Invitation"));
        clickRowMenu("Max Muster");
        clickText("Sperren");
        waitForText(activity.getString(R.string.state_locked));
        // The new user is read at index 1 of the tenant's user collection, after the entry it
        // already held.
        JSONObject user = tenant.collection("user").all().get(1);
        // E-mail and lock flag are joined so that one assertion shows both.
        assertEquals(email + " true", user.optString("email") + " " + user.optBoolean("isLocked"));
        clickRowMenu("Max Muster");
        clickText("Entsperren");
        // Polls the user record fetched above, so it passes once isLocked in that record reads
        // false.
        Ui.waitFor("unlocked", () -> !user.optBoolean("isLocked"));
    }
}
