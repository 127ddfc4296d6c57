/*
 * Tests of the company settings forms. The address form and the communication form both write into
 * the tenant's settings, under account.companyAddress. Saving returns to the company screen. The
 * city is required: a save without it shows an error and writes nothing.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class CompanyTest extends SettingsTestBase {

    @Test
    public void theCompanyAddressIsSavedAndShownAgain() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account.activeTenant, "multiUser", "quantity");
        navigate("settings");
        clickText(R.string.settings_company);
        waitForScreen("settings/company");
        clickText(R.string.settings_company_address);
        waitForScreen("settings/company/address");
        settle();
        assertLabelled(R.id.et_company_name);
        type(R.id.et_company_name, "Muster GmbH");
        type(R.id.et_street, "Hauptstr. 1");
        type(R.id.et_zip_code, "10115");
        type(R.id.et_city, "Berlin");
        clickText(R.string.save);
        waitForScreen("settings/company");
        // The test reads the saved address from the backend's tenant settings, not from the
        // screen.
        JSONObject address = account.activeTenant.settings.optJSONObject("account").optJSONObject("companyAddress");
        assertEquals("Muster GmbH|Berlin", address.optString("companyName") + "|" + address.optString("city"));
        clickText(R.string.settings_company_address);
        // Reopening the form shows the stored street, which proves the saved address is loaded
        // back.
        waitForText("Hauptstr. 1");
        // unchanged, the form offers no save; the toolbar's back arrow leaves it
        assertNull(Ui.findText(activity.getWindow().getDecorView(), activity.getString(R.string.save)));
        // With no save offered, the toolbar's back arrow is the way out of the unchanged form.
        Ui.tapBack(activity.getWindow().getDecorView());
        waitForScreen("settings/company");
        clickText(R.string.settings_company_communication);
        waitForScreen("settings/company/communication");
        settle();
        assertLabelled(R.id.et_phone_1);
        type(R.id.et_phone_1, "030 123456");
        clickText(R.string.save);
        waitForScreen("settings/company");
        // The phone number goes into the same companyAddress object that the address form writes.
        assertEquals("030 123456", account.activeTenant.settings.optJSONObject("account").optJSONObject("companyAddress").optString("phone1"));
    }

    @Test
    public void anAddressWithoutCityIsNotSaved() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account.activeTenant, "multiUser", "quantity");
        // The test opens the address form by its route directly, skipping the settings screens.
        navigate("settings/company/address");
        settle();
        type(R.id.et_company_name, "Muster GmbH");
        type(R.id.et_street, "Hauptstr. 1");
        type(R.id.et_zip_code, "10115");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.settings_company_address_city_missing));
        // No account object in the settings at all shows that the refused save wrote nothing.
        assertEquals(null, account.activeTenant.settings.optJSONObject("account"));
    }
}
