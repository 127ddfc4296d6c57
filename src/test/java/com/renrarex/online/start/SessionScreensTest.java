/*
 * Exercises the screens before and around a session against the stub backend: the start handshake,
 * confirmation with a resent code, remembered credentials and fingerprint sign-in, and the
 * password-forgotten request. It also covers the development settings unlock through the login
 * logo and the rating dialogs opened from there. Tests drive the UI through StartBase helpers and
 * check results on both sides: in Session, in App's URLs and in the backend's accounts and mails.
 * The test that changes the development backend URL restores it in a finally block.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.Toolbar;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import org.junit.Test;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import app.account.Session;
import app.development.DevelopmentSettings;
import stubs.backend.BackendServer;
import support.Ui;

/** The session screens: handshake, confirmation code resend, password forgotten, development unlock. */
public class SessionScreensTest extends StartBase {

    @Test
    public void theHandshakeTakesTheServersApiUrlAndVersion() {
        start();
        waitForScreen("login");
        // The handshake counts as done once App's token equals the version the stub backend
        // reports.
        Ui.waitFor("handshake", () -> "1.19.6".equals(App.getToken()));
        // the reported API URL is taken, and the development URL still wins over it
        assertEquals("https://api.invalid/", App.getApiUrl());
        // The resolved URL is still the stub's own address, so requests keep going to the test
        // backend.
        assertEquals(backend.url(), App.getResolvedUrl());
        waitForText(activity.getString(R.string.development_backend, backend.url()));
        assertTrue(view(R.id.tv_login).isShown());
    }

    @Test
    public void aResentCodeConfirmsAndTheOldOneNoLonger() {
        String email = newEmail();
        register(email);
        // Element 1 of the last mail is the code typed below; element 0 names the mail's kind, as
        // the password test compares.
        String first = backend.lastMail(email)[1];

        click(R.id.tv_resend);
        // The wait runs until the latest mail's code differs, since the resend does not arrive at
        // once.
        Ui.waitFor("second mail", () -> !first.equals(backend.lastMail(email)[1]));
        waitForText(activity.getString(R.string.confirmation_code_resend));
        String second = backend.lastMail(email)[1];
        assertNotEquals(first, second);

        type(R.id.et_confirmation_code, first);
        click(R.id.tv_confirm);
        // The old code must be refused: the account stays unconfirmed and the screen stays on
        // confirmation.
        waitForMessage(activity.getString(R.string.error_confirmation_invalid_code));
        assertFalse(backend.account(email).confirmed);
        assertEquals("confirmation", current());

        type(R.id.et_confirmation_code, second);
        click(R.id.tv_confirm);
        Ui.waitFor("confirmed", () -> backend.account(email).confirmed && Session.getInstance().getSession() != null);
    }

    @Test
    public void anUnconfirmedAccountIsLedToTheConfirmation() {
        String email = newEmail();
        backend.createAccount(email, "Geheim#2024").confirmed = false;
        logIn(email, "Geheim#2024");
        waitForScreen("confirmation");
        // Being logged out, or logged in with no session object, both pass as not signed in.
        assertFalse(Session.getInstance().isLoggedIn() && Session.getInstance().getSession() != null);
    }

    @Test
    public void rememberedCredentialsFillTheLoginAfterLogOutUnlessSwitchedOff() {
        String email = newEmail();
        plan(backend.createAccount(email, "Geheim#2024").activeTenant);
        logIn(email, "Geheim#2024");
        waitForScreen("dashboard");
        declineFingerprintUnlock();
        logOut();
        Ui.waitFor("remembered email", () -> email.equals(Ui.find(view(R.id.et_email), EditText.class, false).getText().toString()));
        // the remembered password logs in with one tap, this time without remembering
        click(R.id.sw_save_credentials);
        click(R.id.tv_login);
        logOut();
        assertEquals("", Ui.find(view(R.id.et_email), EditText.class, false).getText().toString());
        assertFalse(view(R.id.tv_login).isEnabled());
    }

    @Test
    @Config(shadows = Fingerprint.class)
    public void aFingerprintSignInTakenOnTheDashboardLogsInWithoutThePassword() {
        Fingerprint.installKeyStore();
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        String email = newEmail();
        BackendServer.Account account = backend.createAccount(email, "Geheim#2024");
        plan(account.activeTenant);
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        type(R.id.et_password, "Geheim#2024");
        // nothing remembered: after log out the form stays empty
        click(R.id.sw_save_credentials);
        click(R.id.tv_login);
        waitForScreen("dashboard");
        touchMode();
        // Accepts the dialog the dashboard shows by its positive button, after which the prompt to
        // store the login appears.
        dialog(0, null, R.id.tv_positive);
        Ui.waitFor("prompt to store the login", Fingerprint::prompting);
        // The touch completes the pending prompt, storing the login for fingerprint use.
        Fingerprint.touch();
        logOut();

        // After logout the login screen prompts by itself, while its fields stay empty.
        Ui.waitFor("prompt on the login screen", Fingerprint::prompting);
        assertEquals("", Ui.find(view(R.id.et_password), EditText.class, false).getText().toString());
        assertFalse(view(R.id.tv_login).isEnabled());
        Fingerprint.touch();
        waitForScreen("dashboard");
        assertEquals(email, Session.getInstance().getEmail());
        // Email and tenant both must match, showing the session was built from the stored login
        // and not typed input.
        assertEquals(account.activeTenant.id, Session.getInstance().getSession().getTenantId());
    }

    private void logOut() {
        // Callers must be on the dashboard or reach it, as logOut waits for it before going to
        // settings.
        waitForScreen("dashboard");
        navigate("settings");
        clickText(activity.getString(R.string.logout));
        waitForScreen("login");
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void passwordForgottenMailsTheLinkAndAnUnknownAddressIsRefused() {
        String email = newEmail();
        backend.createAccount(email, "Geheim#2024");
        start();
        waitForScreen("login");
        type(R.id.et_email, email);
        click(R.id.tv_forgot_password);
        waitForScreen("passwordForgotten");

        type(R.id.et_email, "nobody@example.org");
        click(R.id.tv_request);
        // An unknown address gets an error message, no mail is recorded, and the screen stays.
        waitForMessage(activity.getString(R.string.error_account_not_found));
        assertEquals(null, backend.lastMail("nobody@example.org"));
        assertEquals("passwordForgotten", current());

        type(R.id.et_email, email);
        click(R.id.tv_request);
        Ui.waitFor("mail", () -> backend.lastMail(email) != null);
        // Element 0 of the mail names its kind, here the password reset.
        assertEquals("password", backend.lastMail(email)[0]);
        waitForScreen("login");
    }

    @Test
    public void onAPhoneATapOnTheLoginLogoAsksForTheDevelopmentPassword() {
        start();
        waitForScreen("login");
        click(R.id.iv_logo);
        // On a phone one logo tap opens the password dialog.
        dialog(R.id.et_password_input, "<developer-password>", R.id.tv_positive);
        waitForScreen("settings/development");
        waitForText(backend.url());
        // Every control on the development form must carry a label.
        assertEquals(List.of(), Ui.unlabelled(view(R.id.fl_content)));
        // the form saves and sends nothing: its toolbar offers no "Senden"
        Toolbar bar = view(R.id.tb_main);
        Ui.waitFor("menu", () -> bar.getMenu().findItem(R.id.action_send) != null);
        assertFalse(bar.getMenu().findItem(R.id.action_send).isVisible());
    }

    /** The tablet's side panel holds the start logo, which wants four quick taps. */
    @Test
    @Config(qualifiers = "sw600dp-w1000dp-h1400dp")
    public void fourQuickLogoTapsAndThePasswordUnlockTheDevelopmentSettings() {
        start();
        waitForScreen("login");
        touchMode();
        for (int i = 0; i < 3; i++) {
            click(R.id.iv_logo);
        }
        // Three taps open nothing; only the fourth brings the dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        click(R.id.iv_logo);
        dialog(R.id.et_password_input, "falsch", R.id.tv_positive);
        // A wrong password keeps the login screen, and four more taps are needed to ask again.
        assertEquals("login", current());

        for (int i = 0; i < 4; i++) {
            click(R.id.iv_logo);
        }
        dialog(R.id.et_password_input, "<developer-password>", R.id.tv_positive);
        waitForScreen("settings/development");
        waitForText(backend.url());
        // The development settings open without any session.
        assertFalse(Session.getInstance().isLoggedIn());

        // picking another backend is saved at once and taken by the app
        click(R.id.et_url);
        ListPopupWindow urls = ShadowListPopupWindow.getLatestListPopupWindow();
        try {
            // The first URL offered in the popup must be taken both by App and by the development
            // settings.
            Ui.tapItem(urls.getListView(), 0);
            Ui.waitFor("url taken", () -> "https://api.invalid/".equals(App.getResolvedUrl()));
            assertEquals("https://api.invalid/", DevelopmentSettings.getInstance().getUrl());
            Ui.waitFor("banner gone", () -> !shown().contains(backend.url()));
        } finally {
            // Puts the stub's URL back and re-resolves it even when an assertion failed, so later
            // tests keep reaching the stub backend.
            DevelopmentSettings.getInstance().setUrl(backend.url());
            App.updateResolvedUrl();
        }
    }

    /** Logs in, opens the development settings and asks the rating question from there. */
    private void askRating() {
        startLoggedIn();
        navigate("settings/development");
        click(R.id.tv_rating_feedback);
    }

    /** The dialog shown last, once it shows the text. */
    private androidx.appcompat.app.AlertDialog shownDialog(int text) {
        String s = activity.getString(text);
        Ui.waitFor("dialog " + s, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRatingQuestionGoesWhenTheScreenTurnsAndCanBeAskedAgain() {
        askRating();
        shownDialog(R.string.feedback_rate_negative);
        controller.recreate();
        // recreate replaces the activity, so the field is refreshed before more steps; the
        // question then has to be askable again.
        activity = controller.get();
        navigate("settings/development");
        click(R.id.tv_rating_feedback);
        shownDialog(R.string.feedback_rate_negative);
    }

    @Test
    public void theThanksForFeedbackTimeOutWhileTheAppIsAwayAndStayClosed() {
        askRating();
        // A negative rating leads to the send dialog, whose positive button sends and brings the
        // thanks dialog.
        Ui.tap(shownDialog(R.string.feedback_rate_negative).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        Ui.tap(shownDialog(R.string.feedback_send).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        android.app.Dialog thanks = shownDialog(R.string.feedback_close);
        controller.pause().stop();
        // Three seconds pass while the activity is stopped, for the thanks dialog's timeout to run
        // out.
        long end = System.currentTimeMillis() + 3000;
        Ui.waitFor("timeout", () -> System.currentTimeMillis() > end);
        controller.start().resume();
        Ui.waitFor("back", () -> true);
        // After resuming, the thanks dialog must not return.
        assertFalse(thanks.isShowing());
        // and its fragment was removed: on a device a failed removal ends the app
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RatingHelper"));
    }
}
