/*
 * Registers new accounts through the registration screen against the stub backend. One run
 * confirms the account with the code the backend mailed, then checks the session and the single
 * tenant created for the user. The other run checks that the register button stays disabled until
 * the terms are accepted and the password meets each rule. It also checks that a real tap on the
 * disabled button creates no account and leaves the screen where it is.
 */
package com.renrarex.online.fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import java.util.List;

import app.account.Session;
import support.AppTest;
import support.Ui;

public class RegistrationTest extends AppTest {

    @Test
    public void registerConfirmWithTheMailedCodeAndLogIn() {
        String email = newEmail();
        register(email);
        // The new account stays unconfirmed until the code is entered.
        assertFalse(backend.account(email).confirmed);
        assertEquals(List.of(), Ui.unlabelled(view(R.id.fl_content)));

        // The body of the last mail, at index 1, is typed in as the confirmation code.
        type(R.id.et_confirmation_code, backend.lastMail(email)[1]);
        click(R.id.tv_confirm);
        // The wait needs a session and a screen other than confirmation, so a session alone does
        // not end it.
        support.Ui.waitFor("session", () -> Session.getInstance().getSession() != null && !"confirmation".equals(current()));
        assertTrue(backend.account(email).confirmed);
        assertEquals(email, Session.getInstance().getEmail());
        // the session chain created the user's first tenant
        assertEquals(1, backend.account(email).tenants.size());
    }

    @Test
    public void aWeakPasswordOrNoAcceptanceKeepsRegistrationShut() {
        start();
        waitForScreen("login");
        navigate("registration");
        String email = newEmail();
        type(R.id.et_email, email);
        // This password meets all four rules, so only the unchecked terms box keeps the button
        // disabled.
        type(R.id.et_password, "Geheim#2024");
        assertFalse("terms not accepted", view(R.id.tv_register).isEnabled());
        // the password's rules stand in words beside their marks
        List<String> shown = Ui.texts(view(R.id.fl_content));
        for (int rule : new int[]{R.string.start_password_rule_length, R.string.start_password_rule_letter,
                R.string.start_password_rule_digit, R.string.start_password_rule_special}) {
            assertTrue(shown.toString(), shown.contains(activity.getString(rule)));
        }
        assertEquals(List.of(), Ui.unlabelled(view(R.id.fl_content)));
        click(R.id.cb_accept);
        assertTrue(view(R.id.tv_register).isEnabled());
        // too short, no digit, no symbol of the rule's set
        for (String weak : new String[]{"Gehe#24", "Geheim#abc", "Geheim_2024"}) {
            // Each typed password replaces the previous one and must leave the button disabled:
            // Gehe#24 has seven characters, Geheim#abc has no digit, and Geheim_2024 uses an
            // underscore.
            type(R.id.et_password, weak);
            assertFalse(weak, view(R.id.tv_register).isEnabled());
        }
        // a finger's tap on the shut button
        android.view.View button = view(R.id.tv_register);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up event at point (1, 1), 50 ms apart, go through the view's own touch
        // handling instead of a call to performClick.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        support.Ui.waitFor("tap", () -> true);
        // No account exists for the email, and the screen is still registration.
        assertEquals(null, backend.account(email));
        assertEquals("registration", current());
    }
}
