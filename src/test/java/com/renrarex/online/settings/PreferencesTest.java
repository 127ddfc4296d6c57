/*
 * Opens one switch screen from the settings menu, flips switches, saves, and then checks the
 * backend tenant's settings JSON or, for the scan screen, the reloaded form. open subscribes the
 * tenant to the named module with a bool plan before entering the menu, so each test gets the
 * module its screen needs, and it settles the form's load before returning. A save returns to the
 * settings menu, and the tests wait for that before reading what was stored.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

/** The settings menu's own switches: notifications, attachments and the document scan's OCR. */
public class PreferencesTest extends SettingsTestBase {

    private BackendServer.Tenant open(int row, String route, String module) throws Exception {
        BackendServer.Tenant tenant = startLoggedIn().activeTenant;
        subscribe(tenant, module, "bool");
        navigate("settings");
        clickText(row);
        waitForScreen(route);
        settle();
        return tenant;
    }

    @Test
    public void anEmailNotificationIsSwitchedOnOnlyWithEmailsOn() throws Exception {
        BackendServer.Tenant tenant = open(R.string.notifications, "settings/notifications", "multiUser");
        // The offer-accepted e-mail switch stays disabled until e-mail notifications as a whole
        // are on, so the order of the next two clicks matters.
        assertFalse(view(R.id.sw_offer_accepted_email).isEnabled());
        click(R.id.sw_notificate_email);
        click(R.id.sw_offer_accepted_email);
        clickText(R.string.save);
        waitForScreen("settings");
        JSONObject saved = tenant.settings.optJSONObject("notification");
        // Only e-mail was switched on, so push must stay false, while the per-template flag sits
        // under templateMeta.sendNotificationOfferAccepted.email.
        assertTrue(saved.optBoolean("notificateEmail") && !saved.optBoolean("notificatePush"));
        assertTrue(saved.getJSONObject("templateMeta").getJSONObject("sendNotificationOfferAccepted").getBoolean("email"));
        clickText(R.string.notifications);
        Ui.waitFor("shown again", () -> ((Checkable) view(R.id.sw_offer_accepted_email)).isChecked());
    }

    @Test
    public void invoicesAreAttachedToTheirMails() throws Exception {
        BackendServer.Tenant tenant = open(R.string.settings_attachments, "settings/attachments", "multiUser");
        click(R.id.sw_attach_invoice);
        clickText(R.string.save);
        waitForScreen("settings");
        JSONObject saved = tenant.settings.optJSONObject("attachments");
        assertTrue(saved.optBoolean("attachInvoice") && !saved.optBoolean("attachOffer"));
    }

    @Test
    public void theDocumentScanOcrIsSwitchedOff() throws Exception {
        // the scan settings belong to the scans module
        open(R.string.settings_document_scan, "settings/documentScan", "scans");
        // OCR starts checked, so one click switches it off, and the reopened form must then show
        // it unchecked.
        assertTrue(((Checkable) view(R.id.sw_use_ocr)).isChecked());
        click(R.id.sw_use_ocr);
        clickText(R.string.save);
        waitForScreen("settings");
        clickText(R.string.settings_document_scan);
        waitForScreen("settings/documentScan");
        settle();
        assertFalse(((Checkable) view(R.id.sw_use_ocr)).isChecked());
    }
}
