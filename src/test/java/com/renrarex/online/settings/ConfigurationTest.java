/*
 * Drives the text-module, extra and tax settings screens through the running app against the
 * stubbed backend, saving one form per test and then reading what the backend tenant stored. Every
 * test starts through open, which logs in, gives the active tenant a subscription, walks from the
 * settings menu to one row and waits for that row's route. open returns the tenant so the test can
 * check its settings JSON. After a save each test waits for the parent route, so the assertion
 * runs only once the screen has left the form, and several tests reopen the form to see the value
 * loaded back.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubs.backend.BackendServer;
import support.Ui;

public class ConfigurationTest extends SettingsTestBase {

    /**
     * Catches the JSONException from building the plan and rethrows it as an AssertionError, so
     * the tests need no throws clause. It returns the tenant rather than the account because every
     * test here checks tenant.settings.
     */
    private BackendServer.Tenant open(int row, String route) {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        try {
            // without a subscription every settings screen is read-only
            subscribe(tenant, "multiUser", "quantity");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        navigate("settings");
        clickText(row);
        waitForScreen(route);
        return tenant;
    }

    @Test
    public void theInvoiceTextModuleIsSavedAndShownAgain() {
        BackendServer.Tenant tenant = open(R.string.text_building_blocks, "settings/textModules");
        clickText(R.string.settings_text_invoice);
        waitForScreen("settings/textModule");
        // settle comes before the label check and typing because the form fills its fields on its
        // own thread, and that load could otherwise overwrite the typed text.
        settle();
        assertLabelled(R.id.et_name);
        type(R.id.et_introduction, "Vielen Dank für Ihren Auftrag.");
        clickText(R.string.save);
        waitForScreen("settings/textModules");
        // The text is read from textModule.invoice.introduction, and contains is used, so the
        // check still holds if the stored introduction holds more than the typed sentence.
        JSONObject invoice = tenant.settings.optJSONObject("textModule").optJSONObject("invoice");
        assertTrue(invoice.optString("introduction").contains("Vielen Dank für Ihren Auftrag."));
        clickText(R.string.settings_text_invoice);
        waitForText("Vielen Dank für Ihren Auftrag.");
    }

    @Test
    public void aTitleIsAddedToTheMoreSettings() {
        BackendServer.Tenant tenant = open(R.string.more_settings, "settings/moreSettings");
        clickText(R.string.settings_titles);
        waitForScreen("settings/moreSettings/titles");
        // A non-empty hint on the tag field is taken as the sign that the titles screen finished
        // loading before anything is typed.
        Ui.waitFor("titles loaded", () -> ((TextView) view(R.id.et_tag)).getHint() != null && ((TextView) view(R.id.et_tag)).getHint().length() > 0);
        type(R.id.et_tag, "Prof. Dr.");
        ((TextView) view(R.id.et_tag)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        clickText(R.string.save);
        waitForScreen("settings/moreSettings");
        assertEquals("[\"Prof. Dr.\"]", tenant.settings.optJSONObject("contact").optJSONArray("titles").toString());
        clickText(R.string.settings_titles);
        waitForText("Prof. Dr.");
    }

    @Test
    public void theInvoiceNumerationIsChanged() {
        BackendServer.Tenant tenant = open(R.string.more_settings, "settings/moreSettings");
        clickText(R.string.settings_numerations);
        waitForScreen("settings/moreSettings/numeration");
        clickText(R.string.settings_text_invoice);
        waitForScreen("settings/moreSettings/numeration/detail");
        settle();
        assertLabelled(R.id.et_prefix);
        type(R.id.et_prefix, "RE-");
        clickText(R.string.save);
        waitForScreen("settings/moreSettings/numeration");
        assertEquals("RE-", tenant.settings.optJSONObject("numeration").optJSONObject("invoice").optString("prefix"));
    }

    @Test
    public void theTaxationKindIsSaved() {
        BackendServer.Tenant tenant = open(R.string.tax_settings, "settings/tax");
        clickText(R.string.settings_tax_common);
        waitForScreen("settings/tax/common");
        // The loaded form shows actual taxation checked, so the test clicks small business only
        // after that, keeping the load from resetting the choice.
        Ui.waitFor("taxation loaded", () -> ((RadioButton) view(R.id.rb_actual_taxation)).isChecked());
        click(R.id.rb_small_business);
        clickText(R.string.save);
        waitForScreen("settings/tax");
        // The small-business choice is stored as the isSmallBusiness flag under account.
        assertTrue(tenant.settings.optJSONObject("account").optBoolean("isSmallBusiness"));
    }

    @Test
    public void theFinancialYearBeginsOnThePickedDay() {
        BackendServer.Tenant tenant = open(R.string.tax_settings, "settings/tax");
        clickText(R.string.settings_tax_financial_year);
        waitForScreen("settings/tax/financialYear");
        settle();
        assertLabelled(R.id.et_date);
        click(R.id.et_date);
        // Clicking the date field opens a DatePickerDialog, and Robolectric's ShadowDialog hands
        // back the latest one so the test can set a day and press the positive button as a user
        // would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.APRIL, 1);
        Ui.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        clickText(R.string.save);
        waitForScreen("settings/tax");
        // Only a prefix of the stored value is compared, while the reopened form is checked for
        // the full picked day in the dotted day.month.year form.
        assertTrue(tenant.settings.optJSONObject("account").optString("beginningOfFiscalYear").startsWith("2026-0"));
        clickText(R.string.settings_tax_financial_year);
        waitForText("01.04.2026");
    }
}
