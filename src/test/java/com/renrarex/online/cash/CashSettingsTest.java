/*
 * Drives the register's settings entries through the UI and checks what each save writes, either
 * as text in savedSettings() or into the tenant's "cash" and "account" settings, and how switches
 * change the payment choices offered at checkout. Most tests log in with the subscription, run
 * cashRegisterSetUp, open the register and open an entry through settingsLoadedAgain. That helper
 * waits until the receipt-state view model has been replaced and is no longer pending before the
 * test touches anything. Two tests use the app's own settings route instead, and wait for the
 * WaitOverlayLayout to go away. The image tests answer the ACTION_GET_CONTENT request the screen
 * starts by handing back a file address.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.util.FileUtils;
import com.renrarex.online.core.components.WaitOverlayLayout;
import app.viewmodel.ItemViewModel;
import settings.CashRegisterSettings;
import support.Ui;
import ui.helpers.ViewModelHelper;

public class CashSettingsTest extends CashRegisterBase {

    @Test
    public void theManualCardPaymentIsSwitchedOnAndBooksACashlessInvoice() throws Exception {
        // Switches on the manual card option in the credit entry, then checks that a checkout paid
        // with it produces a cashless invoice.
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        settingsLoadedAgain(R.string.cash_register_settings_credit);
        // "EC (manuell)" is the option's label in the entry, and the same text is tapped later as
        // the payment choice at checkout.
        rwaitForText("EC (manuell)");
        rclick(R.id.sw_use_credit);
        rclick(R.id.tv_apply);
        // After apply, the settings list is shown again; the card reader entry's text serves as
        // the marker.
        rwaitForText(register.getString(R.string.cash_register_settings_sumup));
        // The first back leads from the settings list to the options, shown by the pay-order
        // option; the second back leads to the register itself.
        back();
        rwaitForText(register.getString(R.string.cash_register_options_pay_order));
        back();
        addArticle("Kaffee");
        rclick(R.id.tv_cash_in);
        clickText("EC (manuell)");
        // The confirmation text is the string formatted with the option's name, which shows that
        // the manual card option was picked.
        rwaitForText(register.getString(R.string.cash_register_payment_pay_cashless, "EC (manuell)"));
        rclick(R.id.tv_apply);
        rwaitForText(register.getString(R.string.cash_register_payment_succeed));
        JSONObject invoice = tenant.collection("invoice").all().get(0);
        assertEquals("cashless", invoice.getString("paymentType"));
        // 2.5 is the gross total of the single "Kaffee" article added above.
        assertEquals(2.5, invoice.getDouble("totalGross"), 0.001);
    }

    /** Opens a settings entry: it shows the register's settings at once and loads them again; touch it after that load. */
    private void settingsLoadedAgain(int title) {
        // Waits for the register's touch area so that the options menu can be opened from it.
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_settings);
        entryLoadedAgain(title);
    }

    /** Opens an entry of the settings list shown, as settingsLoadedAgain does. */
    private void entryLoadedAgain(int title) {
        // The view model comes from the fragment tagged "cashRegisterFragment"; its receipt state
        // holds the settings the entry shows.
        ItemViewModel<CashRegisterSettings> state = ViewModelHelper.getCustomerViewModel(
                register.getSupportFragmentManager().findFragmentByTag("cashRegisterFragment")).getReceiptState();
        // The current value is captured before the tap so that the wait below can tell when a new
        // load has replaced it.
        CashRegisterSettings shown = state.getValue();
        clickText(register.getString(title));
        // Uses reference inequality, so a reload whose content equals the old value still counts.
        // It also requires the state not to be pending, so the entry is only touched once that
        // load is finished.
        Ui.waitFor("settings loaded again", () -> state.getValue() != shown && !state.isPending());
    }

    @Test
    public void eachEntryOpenedAfterAnotherEntrysSaveShowsAndSavesItsValues() throws Exception {
        // Location and Bluetooth permissions are granted up front so that the printer search in
        // the printer entry can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // The attached device is what the printer entry later reports as "Drucker gefunden:
        // TM-m30", and its address is what the printer save must contain.
        Discovery.attach(new DeviceInfo(1, "TM-m30", "BT:00:01:02:03:04:07"));
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        settingsLoadedAgain(R.string.cash_register_settings_payment);
        // unlabelled() must return an empty list, meaning every control in the opened entry has a
        // label; the same check follows each entry.
        assertEquals(List.of(), unlabelled());
        rclick(R.id.sw_use_cash);
        rclick(R.id.tv_apply);
        // The save is confirmed by the JSON text of savedSettings() containing "useCash":false, so
        // the tap turned cash off.
        Ui.waitFor("payment saved", () -> savedSettings().contains("\"useCash\":false"));
        // each entry opened after a save shows at the first tap, and saves its own values
        entryLoadedAgain(R.string.cash_register_settings_credit);
        assertEquals(List.of(), unlabelled());
        rclick(R.id.sw_use_credit);
        rclick(R.id.tv_apply);
        Ui.waitFor("credit saved", () -> savedSettings().contains("\"useCredit\":true"));
        entryLoadedAgain(R.string.cash_register_settings_receipt);
        assertEquals(List.of(), unlabelled());
        rtype(R.id.et_footer_preview, "Bis bald");
        rclick(R.id.tv_apply);
        // Unlike the other entries, the receipt footer is checked in tenant.settings under
        // "cash"."footerText", not in savedSettings().
        Ui.waitFor("receipt saved", () -> "Bis bald".equals(tenant.settings.optJSONObject("cash").optString("footerText")));
        entryLoadedAgain(R.string.cash_register_settings_receipt_printer);
        rwaitForText("Drucker gefunden: TM-m30");
        assertEquals(List.of(), unlabelled());
        // Opens the printer field's list and taps its first row, which is the only attached
        // device, TM-m30.
        rclick(R.id.et_printer);
        Ui.tapItem(Ui.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                android.widget.ListView.class, true), 0);
        rclick(R.id.tv_apply);
        Ui.waitFor("printer saved", () -> savedSettings().contains("\"address\":\"BT:00:01:02:03:04:07\""));
        entryLoadedAgain(R.string.cash_register_settings_sumup);
        assertEquals(List.of(), unlabelled());
        rclick(R.id.sw_use_sumup);
        rclick(R.id.tv_apply);
        Ui.waitFor("card reader saved", () -> savedSettings().contains("\"useSumUp\":true"));
        // After the last save the settings list is shown again, with the payment entry's text
        // visible.
        rwaitForText(register.getString(R.string.cash_register_settings_payment));
    }

    @Test
    public void cashSwitchedOffInThePaymentOptionsIsNoLongerOffered() throws Exception {
        // Turns cash off in the payment entry, then checks the payment choices offered at
        // checkout.
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        settingsLoadedAgain(R.string.cash_register_settings_payment);
        rclick(R.id.sw_use_cash);
        rclick(R.id.tv_apply);
        Ui.waitFor("saved", () -> savedSettings().contains("\"useCash\":false"));
        rwaitForText(register.getString(R.string.cash_register_settings_sumup));
        back();
        rwaitForText(register.getString(R.string.cash_register_options_pay_order));
        back();
        addArticle("Kaffee");
        rclick(R.id.tv_cash_in);
        // Waiting for the card reader choice confirms the payment choices are shown before the
        // cash label is looked for.
        rwaitForText(register.getString(R.string.cash_register_sumup));
        // The shown text is passed as the failure message, so a failing run prints what was on the
        // screen.
        assertFalse(rshown(), rshown().contains(register.getString(R.string.cash_register_payment_cash)));
    }

    @Test
    public void theCompanyAddressIsSaved() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        // The company entry is opened through settings() rather than settingsLoadedAgain, so only
        // the register's touch area is waited for first.
        rview(R.id.iv_touch);
        settings(R.string.settings_company);
        rwaitForText(register.getString(R.string.settings_company_address));
        rtype(R.id.et_street, "Marktplatz 3");
        rclick(R.id.tv_apply);
        // the account setting may stand before the address is saved into it
        Ui.waitFor("saved", () -> tenant.settings.optJSONObject("account") != null
                && tenant.settings.optJSONObject("account").optJSONObject("companyAddress") != null
                && "Marktplatz 3".equals(tenant.settings.optJSONObject("account").optJSONObject("companyAddress").optString("street")));
    }

    @Test
    public void theReceiptHeaderImageAndFooterAreSaved() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        settingsLoadedAgain(R.string.cash_register_settings_receipt);
        // no header image yet: nothing to delete
        rview(R.id.et_footer_preview);
        assertFalse(register.findViewById(R.id.ib_header_delete).isShown());
        rtype(R.id.et_footer_preview, "Danke für Ihren Einkauf");
        rclick(R.id.iv_header_preview);
        // the picked image comes back as a content address, as a gallery hands it over
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // a file over the size limit is refused with its message, and no image is set
        File big = new File(register.getCacheDir(), "gross.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[2100 * 1024]);
        }
        // The result carries a content address from FileUtils.getUriForFile, the same kind of
        // address the second, accepted pick uses.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriForFile(register, big)));
        rwaitForText(register.getString(R.string.cash_register_settings_receipt_file_size_too_big));
        // The delete button is still hidden, showing that the refused file set no header image.
        assertFalse(register.findViewById(R.id.ib_header_delete).isShown());
        // Each pick starts its own request, so the second image needs a new intent to answer.
        rclick(R.id.iv_header_preview);
        pick = shadowOf(register).getNextStartedActivityForResult().intent;
        File logo = new File(register.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // A real 400 × 200 PNG is written this time, so the image can be read.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri image = FileUtils.getUriForFile(register, logo);
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The delete button appearing shows that the header image is now set.
        rview(R.id.ib_header_delete);
        rclick(R.id.tv_apply);
        JSONObject cash = tenant.settings.getJSONObject("cash");
        Ui.waitFor("saved", () -> cash.has("footerText"));
        assertEquals("Danke für Ihren Einkauf", cash.getString("footerText"));
        // With one header image saved, the stored headerImageVersion is 1.
        assertEquals(1, cash.getInt("headerImageVersion"));
    }

    @Test
    public void anUnreadableHeaderImageIsRefusedInTheAppsCashRegisterSettings() throws Exception {
        loginWithCashRegister(true);
        // Opens the receipt settings through the app's settings route instead of the register.
        navigate("settings/cashRegister/receipt");
        Ui.waitFor("settings loaded", () -> Ui.find(activity.getWindow().getDecorView(), WaitOverlayLayout.class, true) == null);
        // Records whether a header image is already shown, so the final check compares against
        // this state whatever the tenant held.
        boolean imageShown = view(R.id.ib_header_delete).isShown();
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        click(R.id.iv_header_preview);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // an address that the app can't read is refused with its message, and no image is set
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "bild.png"))));
        waitForText(activity.getString(R.string.cash_register_settings_receipt_file_not_read));
        assertEquals(imageShown, view(R.id.ib_header_delete).isShown());
    }

    @Test
    public void aFooterWithoutHeaderImageIsSavedInTheAppsCashRegisterSettings() throws Exception {
        loginWithCashRegister(true);
        navigate("settings/cashRegister/receipt");
        Ui.waitFor("settings loaded", () -> Ui.find(activity.getWindow().getDecorView(), WaitOverlayLayout.class, true) == null);
        // No header image is shown at the start, so only the footer is saved.
        assertFalse(view(R.id.ib_header_delete).isShown());
        type(R.id.et_footer_preview, "Bis bald");
        // On this route the save is the toolbar's action_save menu item, not the tv_apply button
        // used inside the register.
        Ui.tapMenu(activity.getWindow().getDecorView(), R.id.action_save);
        Ui.waitFor("saved", () -> "Bis bald".equals(tenant.settings.optJSONObject("cash").optString("footerText")));
    }

    @Test
    public void theCardReaderLoginOpensFromItsSettings() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        // switchCardReaderOn opens the card reader entry and turns it on, which makes the login
        // button available.
        switchCardReaderOn();
        rclick(R.id.tv_sumup_login);
        // Answers the login activity the button started; the logout text that follows shows the
        // login took effect.
        answerStartedActivity();
        rwaitForText(register.getString(R.string.cash_register_sumup_logout));
        rclick(R.id.tv_apply);
        Ui.waitFor("saved", () -> savedSettings().contains("\"useSumUp\":true"));
    }
}
