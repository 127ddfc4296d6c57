/*
 * Login screen: email and password edits are trimmed into the view model's Credentials, and the
 * switch sets whether credentials are saved. The login button is enabled while
 * hasSavedCredentials() is true and starts loginInBackground behind the wait overlay. When data
 * loads, the views are filled; if biometric sign-in is available and auto-login is on, a biometric
 * prompt opens, and its success logs in with the prompt result. Errors are mapped from the email,
 * code or password field. Results are routed by SessionFragment.onFill, except that login-only
 * mode only clears the back stack.
 */
package com.renrarex.online.fragments.login;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.log.AppLog;

import app.ui.ViewHelper;

import app.util.BiometricAuthenticator;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.PasswordInputLayout;
import com.renrarex.online.fragments.base.SessionFragment;

import login.LoginViewModel;

import session.Credentials;

public class LoginFragment extends SessionFragment<LoginViewModel>
        implements InputLayout.ValueChangedListener, CompoundButton.OnCheckedChangeListener, ViewHelper.OnSpanClickListener, BiometricAuthenticator.AuthCallback {
    /**
     * Created per view in onFragmentInit and dropped in clearViews, so it is null while no view
     * exists.
     */
    private BiometricAuthenticator biometricHelper;
    private EmailInputLayout emailInput;
    private PasswordInputLayout passwordInput;
    /**
     * loginButton is matched by reference in onViewClick; registerLink carries a clickable span
     * and is hidden in login-only mode.
     */
    private TextView loginButton, registerLink;
    private SwitchMaterial saveCredentialsSwitch;

    @Override
    public void onAuthenticationError(int errorCode, String errorMessage) {
        // Any error turns auto-login off, so the next onDataLoaded does not reopen the prompt.
        viewModel.setAutoLogin(false);
        // Pressing the prompt's negative button shows no message; every other error is explained
        // through the helper.
        if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            String message = biometricHelper.getErrorMessage(App.getAppContext(), errorCode, errorMessage);
            showInfoMessage(message);
        }
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        biometricHelper = null;
        emailInput = null;
        passwordInput = null;
        saveCredentialsSwitch = null;
        loginButton = null;
        if (registerLink != null) {
            // The span text set in onFragmentInit is cleared before the reference is dropped.
            registerLink.setText("");
        }
        registerLink = null;
    }

    @Override
    protected void onFragmentInit(View fragment) {
        super.onFragmentInit(fragment);

        // biometric
        biometricHelper = new BiometricAuthenticator(getContext());

        // inputs
        emailInput = (EmailInputLayout) new ViewHelper(fragment, R.id.et_email).setOnValueChangedListener(this).getView();
        passwordInput = (PasswordInputLayout) new ViewHelper(fragment, R.id.et_password).setOnValueChangedListener(this).getView();

        // switches
        saveCredentialsSwitch = (SwitchMaterial) new ViewHelper(fragment, R.id.sw_save_credentials).setOnCheckedChangeListener(this).getView();

        // buttons
        loginButton = (TextView) new ViewHelper(fragment, R.id.tv_login).setOnClickListener(this).getView();
        // A tap on the span reaches onSpanClick, which replays it as a click on tv_register, so
        // SessionFragment opens registration.
        registerLink = (TextView) new ViewHelper(fragment, R.id.tv_register).setClickableSpan(0, this, R.string.registration_register).getView();

        // links
        new ViewHelper(fragment, R.id.iv_logo).setOnClickListener(this);
        new ViewHelper(fragment, R.id.tv_forgot_password).setOnClickListener(this);
        new ViewHelper(fragment, R.id.tv_legal_notice).setOnClickListener(this);
        new ViewHelper(fragment, R.id.tv_privacy_policy).setOnClickListener(this);

        passwordInput.setButtonMode(InputLayout.BUTTON_MODE_NONE);
    }

    @Override
    protected void handleError(Action action, ApiError apiError) {
        String message = null;

        // Exactly one field is examined: the first present of "email", "code" and "password". For
        // example, a lone "password" field with "wrong-password-wait" yields error_wrong_password.
        if (apiError.getFields().size() > 0) {
            FieldError fieldError = apiError.findField("email");
            if (fieldError != null) {
                if (fieldError.hasCode("INVALID")) {
                    message = getString(R.string.error_email_invalid);
                } else if (fieldError.matchesAnyCode("NOT_FOUND", "user-not-found")) {
                    message = getString(R.string.error_account_not_found);
                } else if (AppLog.isLoggingEnabled()) {
                    AppLog.warn(getLogTag(), "onError() => unknown email code: " + fieldError.getCode());
                }
            } else {
                fieldError = apiError.findField("code");
                if (fieldError != null) {
                    if (fieldError.hasCode("INVALID")) {
                        message = getString(R.string.error_email_invalid);
                    } else if (fieldError.matchesAnyCode("NOT_FOUND", "user-not-found")) {
                        message = getString(R.string.error_account_not_found);
                    } else if (fieldError.hasCode("invalid-user-credential")) {
                        message = getString(R.string.error_invalid_credential);
                    } else if (AppLog.isLoggingEnabled()) {
                        AppLog.warn(getLogTag(), "onError() => unknown code: " + fieldError.getCode());
                    }
                } else {
                    fieldError = apiError.findField("password");
                    if (fieldError != null) {
                        if (fieldError.matchesAnyCode("invalid", "invalid-user-credential", "wrong-password-wait", "incorrect")) {
                            message = getString(R.string.error_wrong_password);
                        } else if (AppLog.isLoggingEnabled()) {
                            AppLog.warn(getLogTag(), "onError() => unknown password code: " + fieldError.getCode());
                        }
                    }
                }
            }
        }

        // Unknown codes (after an optional warning log) and an empty field list fall back to the
        // ApiError's localized text.
        showInfoMessage(message != null ? message : apiError.getLocalizedMessage(getContext()));
    }

    @Override
    public void onViewClick(int viewId, View view) {
        // Any other click, including the logo, forgot-password and legal links, goes to
        // SessionFragment.
        if (view == loginButton) {
            showWaitOverlay();
            viewModel.loginInBackground();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Auto-login is switched off before the call, so a reload after this attempt does not
        // prompt again.
        showWaitOverlay();
        viewModel.setAutoLogin(false);
        viewModel.loginWithBiometric(biometricHelper, result);
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
        // Changes are written only when not filling and once data exists; only the
        // save-credentials switch is handled.
        if (!filling && viewModel.getData() != null) {
            if (checkbox == saveCredentialsSwitch) {
                viewModel.getData().setSaveCredentials(checked);
            }
        }
    }

    @Override
    public void onValueChanged(View view, Object value) {
        if (view == emailInput && viewModel.getData() != null) {
            // Null becomes an empty string and surrounding spaces are removed, so "  abc " is
            // stored as "abc"; the password gets the same trim.
            viewModel.getData().setEmail(emailInput.getValue() != null ? emailInput.getValue().trim() : "");
            // Recomputes the login button state after each edit.
            onDataChanged();
        } else if (view == passwordInput && viewModel.getData() != null) {
            viewModel.getData().setPassword(passwordInput.getValue() != null ? passwordInput.getValue().trim() : "");
            onDataChanged();
        }
    }

    @Override
    protected void navigateTo(String screenName) {
        // In login-only mode the back stack is cleared, but screenName is not opened.
        if (viewModel.getData() != null && viewModel.getData().isLoginOnly()) {
            getNavigator().clearBackStack(requireActivity());
        } else {
            super.navigateTo(screenName);
        }
    }

    @Override
    protected void onDataLoaded(Action action, Credentials data) {
        super.onDataLoaded(action, data);

        // The views from onFragmentInit must exist when data arrives.
        saveCredentialsSwitch.setChecked(data.isSaveCredentials());
        emailInput.setValue(data.getEmail());
        passwordInput.setValue(data.getPassword());
        // Login-only mode hides the register link.
        registerLink.setVisibility(data.isLoginOnly() ? View.GONE : View.VISIBLE);

        // auto-login via biometric prompt
        if (biometricHelper.isSignInAvailable() && viewModel.getAutoLogin()) {
            // The prompt's result comes back through onAuthenticationSucceeded or
            // onAuthenticationError.
            biometricHelper.authenticateDecrypt(requireActivity(), this, getString(R.string.login));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_fragment;
    }

    @Override
    protected Class<LoginViewModel> getViewModelClass() {
        return LoginViewModel.class;
    }

    @Override
    protected void onDataChanged() {
        // The enabled state follows the view model's hasSavedCredentials(), not the raw input
        // values; super.onDataChanged is not called.
        loginButton.setEnabled(viewModel.hasSavedCredentials());
    }

    @Override
    protected void navigateToConfirmation() {
        // These hooks only log an analytics event, right before SessionFragment navigates.
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_go_to_confirmation);
    }

    @Override
    protected void navigateToOnboarding() {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_go_to_onboarding);
    }

    @Override
    protected void navigateToPasswordForgotten() {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_go_to_password_forgotten);
    }

    @Override
    protected void navigateToRegister() {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_go_to_register);
    }

    @Override
    protected void trackStart() {
        // Called from SessionFragment.onCreate.
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.login_start);
    }

    @Override
    public void onSpanClick(int offset) {
        // The offset is ignored; the tap is handled exactly like a click on tv_register.
        onViewClick(registerLink.getId(), registerLink);
    }

    @Override
    protected String getLogTag() {
        return "LoginFragment";
    }
}
