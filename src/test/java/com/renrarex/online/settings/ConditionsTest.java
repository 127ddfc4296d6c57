/*
 * Tests of the settings lists for payment conditions, delivery conditions and dunning levels. Each
 * test logs in, subscribes the tenant to the module it needs, then adds, edits, sets defaults or
 * deletes through the screens and row menus. Results are checked on the stub backend: conditions
 * in their tenant collections, dunning levels and the auto-dunning switch in the tenant's
 * settings. Stored objects are kept and read again after each action, so later saves show up on
 * them.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class ConditionsTest extends SettingsTestBase {

    @Test
    public void aNewPaymentConditionIsSavedAndSetAsDefault() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, "multiUser", "quantity");
        navigate("settings");
        clickText(R.string.settings_payment_conditions);
        waitForScreen("settings/paymentConditions");
        clickText(R.string.menu_add);
        waitForScreen("settings/paymentCondition");
        assertLabelled(R.id.et_name);
        type(R.id.et_name, "14 Tage netto");
        type(R.id.et_due_days, "14");
        clickText(R.string.save);
        waitForScreen("settings/paymentConditions");
        waitForText("14 Tage netto");
        // The new condition is found in the backend collection by name; get() fails the test when
        // no such entry exists.
        JSONObject condition = tenant.collection("payCondition").all().stream().filter(c -> "14 Tage netto".equals(c.optString("name"))).findFirst().get();
        assertEquals(14, condition.optInt("dueDays"));
        clickRowMenu("14 Tage netto");
        clickText(R.string.action_set_default);
        // Setting the default is polled on the stored condition until its isDefault flag turns
        // true.
        Ui.waitFor("default", () -> condition.optBoolean("isDefault"));
    }

    @Test
    public void aPaymentConditionWithoutNameIsRefused() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, "multiUser", "quantity");
        navigate("settings/paymentConditions");
        clickText(R.string.menu_add);
        waitForScreen("settings/paymentCondition");
        settle();
        // Only the due days are filled in, so the required name is missing.
        type(R.id.et_due_days, "14");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.settings_payment_condition_name_missing));
        assertEquals(4, tenant.collection("payCondition").all().size());
    }

    @Test
    public void aDeliveryConditionIsEditedSetAsDefaultAndAnotherDeleted() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        // the delivery conditions belong to the orders and delivery notes module
        subscribe(tenant, "ordersAndDeliveryNotes", "bool");
        // The pickup condition is kept so its later edits and default flag can be read from the
        // stored object.
        JSONObject pickup = tenant.collection("ralroNia").add(new JSONObject().put("name", "Abholung").put("text", "ab Lager").put("deliveryDays", 0));
        tenant.collection("ralroNia").add(new JSONObject().put("name", "Spedition").put("text", "frei Haus").put("deliveryDays", 5));
        navigate("settings");
        clickText(R.string.settings_delivery_conditions);
        waitForScreen("settings/deliveryConditions");
        clickRowMenu("Abholung");
        clickText(R.string.action_edit);
        waitForScreen("settings/ralroNia");
        settle();
        assertLabelled(R.id.et_name);
        // Delivery days go from the seeded 0 to 2.
        type(R.id.et_delivery_days, "2");
        clickText(R.string.save);
        waitForScreen("settings/deliveryConditions");
        assertEquals(2, pickup.optInt("deliveryDays"));
        clickRowMenu("Abholung");
        clickText(R.string.action_set_default);
        // The list marks the new default with its default label before the flag is checked.
        waitForText(activity.getString(R.string.settings_condition_default));
        assertTrue(pickup.optBoolean("isDefault"));
        clickRowMenu("Spedition");
        clickText(R.string.action_delete);
        clickText(R.string.yes);
        Ui.waitFor("deleted", () -> !shown().contains("Spedition"));
        // Of the two seeded conditions only Abholung is left after the delete.
        assertEquals(1, tenant.collection("ralroNia").all().size());
    }

    @Test
    public void aDunningLevelsChargeAndAutoDunningAreSaved() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, "dunning", "bool");
        navigate("settings");
        clickText(R.string.dunning_tab);
        waitForScreen("settings/dunnings");
        // The dunning levels list shows this label for the level stored at index 1 of
        // dunningLevel, whose key is firstReminder.
        clickText("1. Mahnung");
        waitForScreen("settings/dunning");
        waitForText("1. Mahnung");
        assertLabelled(R.id.et_label);
        // Zero days is refused with a message asking for at least 1, and the form stays open.
        type(R.id.et_days_till_alert, "0");
        clickText(R.string.save);
        waitForText("Die Anzahl der Tage muss mindestens 1 sein.");
        type(R.id.et_days_till_alert, "14");
        type(R.id.et_charge, "5");
        clickText(R.string.save);
        waitForScreen("settings/dunnings");
        // The list shows the charge in German number format, with a decimal comma and two places.
        waitForText("Gebühr: 5,00");
        JSONObject level = tenant.settings.getJSONArray("dunningLevel").getJSONObject(1);
        // Key, days and charge are joined so one assertion checks all three; the charge reads back
        // as the double 5.0.
        assertEquals("firstReminder 14 5.0", level.optString("dunningLevel") + " " + level.optInt("daysTillAlert") + " " + level.optDouble("charge"));
        click(R.id.sw_switch);
        // dunningSetting may be absent until the switch writes it, hence the null check before
        // reading autoDunningEnabled.
        Ui.waitFor("auto dunning on", () -> tenant.settings.optJSONObject("dunningSetting") != null
                && tenant.settings.optJSONObject("dunningSetting").optBoolean("autoDunningEnabled"));
    }

    @Test
    public void aDunningLevelsNewLabelIsSaved() throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, "dunning", "bool");
        navigate("settings/dunnings");
        clickText("1. Mahnung");
        waitForScreen("settings/dunning");
        waitForText("1. Mahnung");
        // Replaces the level's label, which is stored under label in the same dunningLevel entry
        // at index 1.
        type(R.id.et_label, "Erste Mahnung");
        clickText(R.string.save);
        waitForScreen("settings/dunnings");
        assertEquals("Erste Mahnung", tenant.settings.getJSONArray("dunningLevel").getJSONObject(1).optString("label"));
    }
}
