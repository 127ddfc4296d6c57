/*
 * Each test submits a settings form with a value missing or invalid and waits for the matching
 * validation message from the string resources. openSettings subscribes the tenant to the module
 * under test before entering the settings menu. The delivery-condition test also checks that the
 * backend collection stayed empty, so a refused save stored nothing.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import stubs.backend.BackendServer;

/** A save the screen refuses shows each field's error on that field. */
public class FieldErrorTest extends SettingsTestBase {

    /**
     * Takes the module and the plan type, so one helper serves both the multi-user quantity plan
     * and the delivery-notes bool plan. It stops at the settings menu and leaves the path to each
     * form to the test.
     */
    private BackendServer.Tenant openSettings(String module, String type) throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, module, type);
        navigate("settings");
        return tenant;
    }

    @Test
    public void aMissingVatNumberIsShownOnItsField() throws Exception {
        openSettings("multiUser", "quantity");
        clickText(R.string.settings_company);
        waitForScreen("settings/company");
        clickText(R.string.settings_company_tax);
        waitForScreen("settings/company/tax");
        settle();
        assertLabelled(R.id.et_tax_number);
        // Only the tax number is filled, so the save is refused on the empty VAT number.
        type(R.id.et_tax_number, "21/815/08150");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.settings_company_vat_number_missing));
    }

    @Test
    public void anInvalidConsultantEmailIsShownOnItsField() throws Exception {
        openSettings("multiUser", "quantity");
        clickText(R.string.tax_settings);
        waitForScreen("settings/tax");
        clickText(R.string.settings_tax_consultant);
        waitForScreen("settings/tax/consultant");
        settle();
        assertLabelled(R.id.et_client_id);
        // Both ids are filled so that the e-mail field is the only one left to fail.
        type(R.id.et_consultant_id, "1234567");
        type(R.id.et_client_id, "12345");
        type(R.id.et_email, "keine-adresse");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.settings_tax_consultant_email_not_valid));
    }

    @Test
    public void aDeliveryConditionWithoutNameIsRefused() throws Exception {
        BackendServer.Tenant tenant = openSettings("ordersAndDeliveryNotes", "bool");
        clickText(R.string.settings_delivery_conditions);
        waitForScreen("settings/deliveryConditions");
        clickText(R.string.menu_add);
        // The add action opens the settings/ralroNia route, and a saved record would land in the
        // ralroNia collection checked at the end.
        waitForScreen("settings/ralroNia");
        settle();
        type(R.id.et_delivery_days, "3");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.settings_delivery_condition_name_missing));
        assertTrue(tenant.collection("ralroNia").all().isEmpty());
    }
}
