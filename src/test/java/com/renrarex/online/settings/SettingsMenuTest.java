/*
 * Checks the settings menu's logout and its fingerprint sign-in row. The first fingerprint test
 * makes Robolectric's biometric shadow report no enrolled finger, so the row leads to the system
 * security settings, and the stored sign-in flag is read back through a fresh
 * BiometricAuthenticator. The second test installs the Fingerprint shadow and its in-memory key
 * store before login. The prompt can then be answered with a touch, and a credential is filed
 * under the user's e-mail.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.widget.Checkable;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.start.Fingerprint;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

import app.account.Session;
import app.util.BiometricAuthenticator;
import support.Ui;

public class SettingsMenuTest extends SettingsTestBase {

    @Test
    public void logoutFromTheSettingsMenuOpensTheLogin() {
        startLoggedIn();
        navigate("settings");
        clickText(R.string.logout);
        waitForScreen("login");
        // Passes when the session is either logged out or holds no session object.
        assertFalse(Session.getInstance().isLoggedIn() && Session.getInstance().getSession() != null);
    }

    @Test
    public void fingerprintSignInWithoutAnEnrolledFingerOffersTheEnrolment() {
        startLoggedIn();
        ShadowBiometricManager biometrics = Shadow.extract(activity.getSystemService(BiometricManager.class));
        // With BIOMETRIC_ERROR_NONE_ENROLLED reported, the row asks about enrolment, and yes
        // answers that question.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        navigate("settings");
        clickText(R.string.finger_print_sensor);
        clickText(R.string.yes);
        ShadowActivity.IntentForResult security = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.SECURITY_SETTINGS", security.intent.getAction());
        // Sign-in is already stored as on while the system settings are open, and only the result
        // delivered below turns it off.
        assertTrue(new BiometricAuthenticator(activity).isSignInEnabled());
        // back from the system settings without a finger enrolled: sign-in is stored as off
        shadowOf(activity).receiveResult(security.intent, Activity.RESULT_CANCELED, null);
        Ui.waitFor("still no finger", () -> !new BiometricAuthenticator(activity).isSignInEnabled());
    }

    @Test
    @Config(shadows = Fingerprint.class)
    public void fingerprintSignInIsSwitchedOnWithATouchAndOffAgain() {
        // Installed before login, so the AES generator and key store are in place when the row
        // asks for a key. This also clears any prompt left from an earlier test.
        Fingerprint.installKeyStore();
        String email = startLoggedIn().email;
        navigate("settings");
        clickText(R.string.finger_print_sensor);
        Ui.waitFor("prompt", Fingerprint::prompting);
        assertFalse(((Checkable) view(R.id.sw_switch)).isChecked());
        Fingerprint.touch();
        Ui.waitFor("switched on", () -> ((Checkable) view(R.id.sw_switch)).isChecked());
        BiometricAuthenticator stored = new BiometricAuthenticator(activity);
        // The credential must be findable under the logged-in e-mail, not just the flag set.
        assertTrue(stored.isSignInEnabled() && stored.findCredentialByName(email) != null);
        clickText(R.string.finger_print_sensor);
        assertFalse(new BiometricAuthenticator(activity).isSignInEnabled());
    }
}
