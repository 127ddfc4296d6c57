/*
 * Covers the current user's own settings: name, e-mail, password, remote support access, the
 * confirmation mail and the account web page. Most tests start from openMyself, which logs in,
 * subscribes the active tenant, walks to the user screen and one of its rows, and settles so that
 * the form's own load has finished. Results are checked on the stubbed backend, through the
 * account's fields, the tenant's settings or the last mail sent to an address. Refusals are
 * checked by waiting for the error text and asserting that the route has not changed.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import stubs.backend.BackendServer;

public class MyselfTest extends SettingsTestBase {

    /** Opens one of my own settings forms; without a plan they are read-only, so the tenant has one. */
    private BackendServer.Account openMyself(int row, String route) throws Exception {
        // Returns the account, not the tenant, because the name and password tests compare the
        // account's own fields.
        BackendServer.Account account = startLoggedIn();
        subscribe(account.activeTenant, "multiUser", "quantity");
        navigate("settings");
        clickText(R.string.settings_user);
        waitForScreen("settings/myself");
        clickText(row);
        waitForScreen(route);
        settle();
        return account;
    }

    @Test
    public void myNameIsSavedAndLoadedAgain() throws Exception {
        BackendServer.Account account = openMyself(R.string.settings_user_name, "settings/myself/name");
        assertLabelled(R.id.et_first_name);
        type(R.id.et_first_name, "Erika");
        type(R.id.et_last_name, "Muster");
        clickText(R.string.save);
        waitForScreen("settings/myself");
        // Both names are joined into one string, so a failure shows both at once.
        assertEquals("Erika Muster", account.firstName + " " + account.lastName);
        clickText(R.string.settings_user_name);
        waitForText("Muster");
    }

    @Test
    public void theConfirmationMailIsSentAgain() {
        BackendServer.Account account = startLoggedIn();
        // Marking the account unconfirmed before navigating makes the user screen show the
        // confirmation notice with its resend button.
        account.confirmed = false;
        navigate("settings");
        clickText(R.string.settings_user);
        waitForScreen("settings/myself");
        waitForText("Deine E-Mail-Adresse ist noch nicht bestätigt.");
        clickText(R.string.confirm_email_resend);
        waitForText(activity.getString(R.string.confirm_email_resend_email));
        // The first element of lastMail is compared with the kind of mail that was sent.
        assertEquals("confirmation", backend.lastMail(account.email)[0]);
    }

    @Test
    public void anEmailChangeIsRequestedByMail() throws Exception {
        openMyself(R.string.email, "settings/myself/email");
        assertLabelled(R.id.et_email);
        // A fresh address from newEmail, typed into both fields, passes both checks, and the mail
        // is then looked up under the new address.
        String email = newEmail();
        type(R.id.et_email, email);
        type(R.id.et_email_approve, email);
        clickText(R.string.save);
        waitForScreen("settings/myself");
        assertNotNull(backend.lastMail(email));
    }

    @Test
    public void anEmailChangeNeedsTheNewAddressTwiceAndOneNotInUse() throws Exception {
        BackendServer.Account account = openMyself(R.string.email, "settings/myself/email");
        type(R.id.et_email, "neu@example.org");
        type(R.id.et_email_approve, "alt@example.org");
        clickText(R.string.save);
        // The first save is refused because the two fields differ. The second uses the account's
        // current address in both fields, which the backend answers with EXISTS, and the form
        // shows that answer as it is.
        waitForText("Die E-Mail-Adressen stimmen nicht überein.");
        type(R.id.et_email, account.email);
        type(R.id.et_email_approve, account.email);
        clickText(R.string.save);
        waitForText("EXISTS");
        assertEquals("settings/myself/email", current());
    }

    @Test
    public void thePasswordChangesWithTheOldOne() throws Exception {
        BackendServer.Account account = openMyself(R.string.password, "settings/myself/password");
        assertLabelled(R.id.et_password);
        // The old password must match the one startLoggedIn set, and the new one mixes letters and
        // digits.
        type(R.id.et_password, "Geheim#2024");
        type(R.id.et_password_new, "Neues2025pw");
        clickText(R.string.save);
        waitForScreen("settings/myself");
        assertEquals("Neues2025pw", account.password);
    }

    @Test
    public void aWrongOldPasswordAndAWeakOrShortNewOneAreRefused() throws Exception {
        BackendServer.Account account = openMyself(R.string.password, "settings/myself/password");
        // A wrong old password and a letters-only new one give two errors at once. The short new
        // password with a digit then trips only the length rule, and through both attempts the
        // route and the stored password stay unchanged.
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

    @Test
    public void remoteAccessForTheSupportIsAllowed() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account.activeTenant, "multiUser", "quantity");
        // navigate goes straight to settings/myself, skipping the menu row that openMyself clicks.
        navigate("settings/myself");
        clickText(R.string.settings_user_remote_access);
        waitForScreen("settings/myself/remoteAccess");
        settle();
        click(R.id.sw_remote_access);
        clickText(R.string.save);
        waitForScreen("settings/myself");
        // The consent is stored on the tenant, under privacyConsentStatus.allowSupportLogin, not
        // on the account.
        assertTrue(account.activeTenant.settings.optJSONObject("privacyConsentStatus").optBoolean("allowSupportLogin"));
    }

    @Test
    public void theAccountPageOpensInTheWebView() throws Exception {
        openMyself(R.string.buhl_manage_account, "settings/buhl:konto");
        // The page's WebView is found by walking the decor view rather than by id, and its
        // Robolectric shadow records the last URL loaded.
        WebView page = webView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/my-account/"));
    }

    /**
     * Searches depth-first and returns the first WebView under view. A child that is neither a
     * WebView nor a ViewGroup ends its branch at once, and null means that no WebView was found.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
