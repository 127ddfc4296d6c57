/*
 * Registration screen collecting an email address, a password and acceptance of the terms, with
 * live icons for the password rules. Input and checkbox changes write into the view model's
 * credentials and call onDataChanged, which reads a password error bitmask, updates four rule
 * icons and gates the register button. Tapping register shows a wait overlay and calls
 * registerInBackground, and server errors are turned into messages in handleError. Clickable spans
 * in the login and accept texts come back through onSpanClick; the three navigateTo overrides only
 * log an analytics event and do not call super.
 */
package com.renrarex.online.fragments.registration;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.log.AppLog;
import app.registration.RegistrationViewModel;
import app.ui.ViewHelper;
import session.Credentials;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.PasswordInputLayout;
import com.renrarex.online.fragments.base.SessionFragment;

public class RegistrationFragment extends SessionFragment<RegistrationViewModel> implements InputLayout.ValueChangedListener, CompoundButton.OnCheckedChangeListener, ViewHelper.OnSpanClickListener
{
    private EmailInputLayout emailInput;
    private PasswordInputLayout passwordInput;
    private TextView registerButton;
    /**
     * One icon per password rule, each tied to one bit of the view model's passwordErrors mask in
     * onDataChanged.
     */
    private ImageView lengthIcon, charIcon, digitIcon, specialIcon;
    private MaterialCheckBox acceptCheckBox;

    @Override
    protected void clearViews()
    {
        super.clearViews();
        emailInput = null;
        passwordInput = null;
        registerButton =null;
        lengthIcon = null;
        charIcon = null;
        digitIcon = null;
        specialIcon = null;
        acceptCheckBox = null;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.registration_fragment;
    }

    @Override
    protected String getLogTag()
    {
        return "RegistrationFragment";
    }

    @Override
    protected void onFragmentInit(View root)
    {
        super.onFragmentInit(root);

        emailInput = (EmailInputLayout) new ViewHelper(root, R.id.et_email).setOnValueChangedListener(this).getView();
        passwordInput = (PasswordInputLayout) new ViewHelper(root, R.id.et_password).setOnValueChangedListener(this).getView();
        registerButton = (TextView) new ViewHelper(root, R.id.tv_register).setOnClickListener(this).getView();

        lengthIcon = root.findViewById(R.id.iv_password_length);
        charIcon = root.findViewById(R.id.iv_password_char);
        digitIcon = root.findViewById(R.id.iv_password_digit);
        specialIcon = root.findViewById(R.id.iv_password_special);
        acceptCheckBox = (MaterialCheckBox) new ViewHelper(root, R.id.cb_accept).setOnCheckedChangeListener(this).getView();

        // Span id 3 marks the login link, and ids 1 and 2 mark the AGB and AVV links; onSpanClick
        // switches on these same ids, so they must stay in step.
        new ViewHelper(root, R.id.tv_login).setClickableSpan(3, this, R.string.login_login);
        new ViewHelper(root, R.id.tv_accept).setClickableSpans(new int[]{1, 2}, this, new String[] { "AGB", "AVV" });

        new ViewHelper(root, R.id.iv_logo).setOnClickListener(this);
        new ViewHelper(root, R.id.tv_forgot_password).setOnClickListener(this);
        new ViewHelper(root, R.id.tv_legal_notice).setOnClickListener(this);
        new ViewHelper(root, R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    protected Class<RegistrationViewModel> getViewModelClass()
    {
        return RegistrationViewModel.class;
    }

    @Override
    protected void navigateToLogin()
    {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_go_to_login);
    }

    @Override
    protected void onDataChanged()
    {
        // Example: a mask of 24 (8 plus 16) shows the char and digit icons unchecked, the length
        // and special icons checked, and keeps the button disabled.
        int passwordErrors = viewModel.passwordErrors();

        // each set bit marks a requirement that is not met yet
        updatePasswordIcon(lengthIcon, passwordErrors, 4);
        updatePasswordIcon(charIcon, passwordErrors, 8);
        updatePasswordIcon(digitIcon, passwordErrors, 16);
        updatePasswordIcon(specialIcon, passwordErrors, 32);

        // The button checks the whole mask, so any set bit disables registration, including bits
        // outside 4 to 32 that have no icon.
        registerButton.setEnabled(passwordErrors == 0);
    }

    /**
     * Fields are checked in a fixed priority: email first, then password only if there is no email
     * field, then the generic code field only if neither exists. Both email code EXISTS and code
     * email-already-exist map to error_account_exists. Any code left unmapped is logged, and the
     * message falls back to the error's localized text, with -1 marking no mapping.
     */
    @Override
    protected void handleError(Action action, ApiError error)
    {
        String errorMessage = null;
        int errorResId = -1;

        if (error.getFields().size() > 0)
        {
            FieldError emailField = error.findField("email");

            if (emailField != null)
            {
                if (emailField.hasCode("INVALID"))
                {
                    errorResId = R.string.error_email_invalid;
                }
                else if (emailField.hasCode("EXISTS"))
                {
                    errorResId = R.string.error_account_exists;
                }
                else
                {
                    if (AppLog.isLoggingEnabled()) AppLog.warn(getLogTag(), "onError() => unknown email code: " + emailField.getCode());
                }
            }
            else
            {
                // With both email and password errors present, only the email message is shown.
                FieldError passwordField = error.findField("password");

                if (passwordField != null)
                {
                    if (passwordField.hasCode("INVALID"))
                    {
                        errorResId = R.string.error_password_weak;
                    }
                    else
                    {
                        if (AppLog.isLoggingEnabled()) AppLog.warn(getLogTag(), "onError() => unknown password code: " + passwordField.getCode());
                    }
                } else
                {
                    FieldError codeField = error.findField("code");

                    if (codeField != null)
                    {
                        if (codeField.hasCode("email-already-exist"))
                        {
                            errorResId = R.string.error_account_exists;
                        }
                        else
                        {
                            if (AppLog.isLoggingEnabled()) AppLog.warn(getLogTag(), "onError() => unknown code: " + codeField.getCode());
                        }
                    }
                }
            }
        }

        if (errorResId != -1)
        {
            errorMessage = getString(errorResId);
        }

        showInfoMessage(errorMessage != null ? errorMessage : error.getLocalizedMessage(getContext()));
    }

    @Override
    protected void navigateToOnboarding()
    {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_go_to_onboarding);
    }

    @Override
    protected void navigateToConfirmation()
    {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_go_to_confirmation);
    }

    @Override
    public void onViewClick(int id, View view)
    {
        if (view == registerButton)
        {
            showWaitOverlay();
            viewModel.registerInBackground();
        }
        else
        {
            super.onViewClick(id, view);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // Skipped while the inherited filling flag is set or before credentials exist; otherwise
        // acceptance is stored and the button state is re-evaluated.
        if (!filling && compoundButton == acceptCheckBox && viewModel.getCredentials() != null)
        {
            viewModel.getCredentials().setRegistrationAccept(checked);
            onDataChanged();
        }
    }

    @Override
    public void onValueChanged(View view, Object value)
    {
        // Email and password go into the registration-specific credential fields, and each edit
        // recomputes icons and button state.
        if (view == emailInput && viewModel.getCredentials() != null)
        {
            viewModel.getCredentials().setRegistrationEmail(emailInput.getValue());
            onDataChanged();
        }
        else
        if (view == passwordInput && viewModel.getCredentials() != null)
        {
            viewModel.getCredentials().setRegistrationPassword(passwordInput.getValue());
            onDataChanged();
        }
    }

    @Override
    protected void onDataLoaded(Action action, Credentials c)
    {
        // Base handling runs first, then all three inputs are restored from the registration
        // fields of the loaded credentials.
        super.onDataLoaded(action, c);

        emailInput.setValue(c.getRegistrationEmail());
        passwordInput.setValue(c.getRegistrationPassword());
        acceptCheckBox.setChecked(c.isRegistrationAccept());
    }

    @Override
    public void onSpanClick(int spanId)
    {
        switch (spanId)
        {
            case 3:
                // The null view can never equal registerButton, so this falls through to
                // super.onViewClick with the login id.
                onViewClick(R.id.tv_login, null);
                break;
            case 1:
                // Spans 1 and 2 open the terms and AVV pages by route name; any other span id does
                // nothing.
                getNavigator().navigateTo(requireActivity(), "termsAndConditions");
                break;
            case 2:
                getNavigator().navigateTo(requireActivity(), "avv");
                break;
        }
    }

    /**
     * A set bit means the rule is not met, so the icon shows unchecked; for example errors 12 and
     * flag 8 give 12 & 8 = 8, which is unchecked, while flag 16 gives 0, which is checked.
     */
    private void updatePasswordIcon(ImageView icon, int errors, int flag)
    {
        icon.setImageResource((errors & flag) == flag ? R.drawable.cb_circle_unchecked : R.drawable.cb_circle_checked);
    }

    @Override
    protected void trackStart()
    {
        // Logs the registration start event when the base class triggers tracking.
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.register_start);
    }
}
