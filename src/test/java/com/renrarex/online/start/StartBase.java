package com.renrarex.online.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.account.Session;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** The start and account jobs: clicks on shown texts and on the app's bottom-sheet dialogs. */
abstract class StartBase extends AppTest {

    /** Windows open in touch mode, as on a device: dialogs give their first field no focus of their own. */
    void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Logs in with a tenant that has a plan and waits until the session chain has opened the dashboard, so no later
     * step of it overtakes the test's own.
     */
    @Override
    protected BackendServer.Account startLoggedIn() {
        BackendServer.Account account = backend.createAccount(newEmail(), "Geheim#2024");
        plan(account.activeTenant);
        logIn(account.email, "Geheim#2024");
        Ui.waitFor("dashboard", () -> "dashboard".equals(current()) && Session.getInstance().getSession() != null);
        declineFingerprintUnlock();
        return account;
    }

    /** Gives the tenant a plan by the test's own call: without one the dashboard sends the user on to the plans. */
    void plan(BackendServer.Tenant tenant) {
        try {
            backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }


    /** Lets the shown messages time out, as the app's snack bar does, until the text is shown. */
    void waitForMessage(String text) {
        Ui.waitFor("message " + text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown().contains(text);
        });
    }

    /** Clicks the first clickable view that holds the text. */
    void clickText(String text) {
        Ui.waitFor("'" + text + "' on " + current(), () -> Ui.findText(activity.getWindow().getDecorView(), text) != null);
        View v = Ui.findText(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
    }

    /** Types into the input of the dialog shown last and clicks one of its buttons. */
    void dialog(int input, String text, int button) {
        Ui.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (input != 0) {
            Ui.typable(Ui.find(ShadowDialog.getLatestDialog().findViewById(input), EditText.class, false)).setText(text);
        }
        assertTrue(Ui.tap(ShadowDialog.getLatestDialog().findViewById(button)));
        Ui.waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
