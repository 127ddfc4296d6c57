/*
 * Shows the settings list and handles three actions from it: logging out, unlocking development
 * settings, and the biometric sign-in switch. Turning the switch on does not tick it right away.
 * Instead the biometric prompt is shown, and only onAuthenticationSucceeded stores the result and
 * ticks the switch. authLauncher is passed to offerFingerprintEnrollment, and its result is
 * handled by onAuthResult, which posts requestAuthentication to retry the prompt. biometricHelper
 * exists only between onFragmentPrepare and clearViews, so the switch and authentication callbacks
 * rely on running in that window.
 */
package com.renrarex.online.settings.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricPrompt;

import app.account.Session;
import androidx.activity.result.contract.ActivityResultContracts;
import app.development.DevelopmentSettings;
import app.settings.list.SettingsList;
import app.ui.ViewHelper;
import app.util.BiometricAuthenticator;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsListFragment;

public class SettingsFragment
        extends SettingsListFragment<SettingsList>
        implements DevelopmentSettings.PasswordListener, BiometricAuthenticator.AuthCallback
{
    /**
     * Created in onFragmentPrepare and set to null in clearViews; toggleSwitch,
     * requestAuthentication and both authentication callbacks dereference it.
     */
    private BiometricAuthenticator biometricHelper;
    private SwitchMaterial authSwitch;
    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * constructed, before it is started, as AndroidX requires for result launchers.
     */
    private final ActivityResultLauncher<Intent> authLauncher
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onAuthResult);

    /**
     * Runs after the activity started through authLauncher returns. If a fingerprint is now
     * enrolled, the prompt is shown; otherwise sign-in is stored as disabled.
     */
    private void requestAuthentication() {
        if (biometricHelper.isFingerprintEnrolled()) {
            biometricHelper.authenticateEncrypt(requireActivity(), this, getString(R.string.confirm));
        } else {
            biometricHelper.setSignInEnabled(false);
        }
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        // Listeners are removed from the switch before the reference to it is dropped.
        ViewHelper.clearSwitchListeners(authSwitch);
        biometricHelper = null;
        authSwitch = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        recyclerView.setPadding(0,0,0,0);
        // Turning off fixed size lets the RecyclerView re-measure itself when the list contents
        // change.
        recyclerView.setHasFixedSize(false);
    }

    @Override
    protected void onFragmentPrepare() {
        super.onFragmentPrepare();
        biometricHelper = new BiometricAuthenticator(getContext());
    }

    @Override
    protected void doAction(View view, String what) {
        super.doAction(view, what);
        // The session is cleared first, and the back stack is emptied before navigating to login,
        // so back cannot return to this screen.
        if ("logout".equals(what)) {
            Session.getInstance().clear();
            getNavigator().clearBackStack(requireActivity()).navigateTo(requireActivity(), "login");
        } else if ("development".equals(what) && !DevelopmentSettings.getInstance().isDevelopmentEnabled()) {
            DevelopmentSettings.onUnlockTap(getContext(), this);
        }
    }

    @Override
    protected void toggleSwitch(SwitchMaterial view, String what) {
        super.toggleSwitch(view, what);
        boolean checked = view.isChecked();
        if ("authenticate".equals(what)) {
            // Kept so onAuthenticationSucceeded can tick the switch once the prompt succeeds.
            authSwitch = view;
            // When offerFingerprintEnrollment returns true, the switch is reset to unchecked and
            // the prompt is shown, and success ticks it later. Turning the switch off, or a false
            // return, stores the switch state directly.
            if (checked && biometricHelper.offerFingerprintEnrollment(this, authLauncher)) {
                view.setChecked(false);
                biometricHelper.authenticateEncrypt(requireActivity(), this, getString(R.string.confirm));
            } else {
                biometricHelper.setSignInEnabled(checked);
            }
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        biometricHelper.addLoginToCredentials(result);
        biometricHelper.setSignInEnabled(true);
        if (authSwitch != null) {
            authSwitch.setChecked(true);
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, String errString) {
        // ERROR_NEGATIVE_BUTTON means the prompt's negative button was pressed, so no message is
        // shown and the switch stays unchecked.
        if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            showInfoMessage(biometricHelper.getErrorMessage(requireContext(), errorCode, errString));
        }
    }

    private void onAuthResult(ActivityResult r) {
        // Posting to the main looper runs the prompt after the result dispatch has finished,
        // instead of from inside it.
        new Handler(Looper.getMainLooper()).post(this::requestAuthentication);
    }

    @Override
    public void onUnlocked() {
        getNavigator().navigate(requireActivity(), "settings/development",null);
    }

    @Override
    protected String getLogTag() {
        return "SettingsFragment";
    }

    @Override
    protected Class<SettingsList> getViewModelClass() {
        return SettingsList.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadItemsAsync(getContext());
    }
}
