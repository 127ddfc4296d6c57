/*
 * Screen where a user enters an email address and requests a password-reset link. Edits flow
 * through onValueChanged into the view model's credentials, and onDataChanged then re-evaluates
 * whether the request button is enabled. Tapping the button shows a wait overlay and starts
 * passwordRecoverAsync. The SessionFragment base then calls back onRequestStarted, onFill,
 * handleError and onDataLoaded per action; for the request action a sent-link message is shown,
 * and on fill the credentials become navigation args before navigating back.
 */
package com.renrarex.online.fragments.passwordRecover;

import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.log.AppLog;
import password.PasswordRecoverViewModel;
import app.ui.ViewHelper;
import session.Credentials;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.fragments.base.SessionFragment;

public class PasswordRecoverFragment extends SessionFragment<PasswordRecoverViewModel> implements InputLayout.ValueChangedListener
{
    private EmailInputLayout emailInput;
    private TextView requestButton;

    @Override
    protected void clearViews()
    {
        // The base cleanup runs first, then this screen's own view references are released.
        super.clearViews();
        emailInput = null;
        requestButton = null;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.password_recover_fragment;
    }

    @Override
    protected void onFragmentInit(View root)
    {
        super.onFragmentInit(root);

        emailInput = (EmailInputLayout) new ViewHelper(root, R.id.et_email)
                .setOnValueChangedListener(this)
                .getView();

        // The button reference is kept so onViewClick can tell it apart; the logo and legal links
        // share this listener but fall through to super.onViewClick.
        requestButton = (TextView) new ViewHelper(root, R.id.tv_request)
                .setOnClickListener(this)
                .getView();

        new ViewHelper(root, R.id.iv_logo)
                .setOnClickListener(this);

        new ViewHelper(root, R.id.tv_legal_notice).setOnClickListener(this);
        new ViewHelper(root, R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    protected void onDataChanged()
    {
        // Runs after each email edit, so the button follows canRecover as the user types.
        requestButton.setEnabled(viewModel.canRecover());
    }

    /**
     * Maps the email field's error code to a string resource, with -1 meaning no mapping; for
     * example code NOT_FOUND or user-not-found gives error_account_not_found. Unknown codes are
     * logged and, like errors without an email field, fall back to the error's localized message.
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
                else if (emailField.matchesAnyCode("NOT_FOUND", "user-not-found"))
                {
                    errorResId = R.string.error_account_not_found;
                }
                else
                {
                    if (AppLog.isLoggingEnabled()) AppLog.warn(getLogTag(), "onError() => unknown email code: " + emailField.getCode());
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
    protected void onRequestStarted(Action action)
    {
        if (Action.request == action)
            showWarningMessage(R.string.sent_you_link_to_reset_password);
        else
            super.onRequestStarted(action);
    }

    @Override
    public int canNavigateBack()
    {
        return 1;
    }

    @Override
    public void onViewClick(int id, View view)
    {
        if (view == requestButton)
        {
            showWaitOverlay();
            viewModel.passwordRecoverAsync();
        }
        else
        {
            super.onViewClick(id, view);
        }
    }

    @Override
    protected void onFill(Action action, Credentials c)
    {

        if (Action.request == action)
        {
            // Args are set before navigateBack so the credentials accompany the back navigation.
            setNavigationArgs(c.toBundle());
            navigateBack();
        }
        else
        {
            super.onFill(action, c);
        }
    }

    @Override
    protected String getLogTag()
    {
        return "PasswordRecoverFragment";
    }

    @Override
    public void onValueChanged(View view, Object value)
    {
        // Ignored until credentials exist; the value is read back from emailInput rather than
        // taken from the value parameter.
        if (view == emailInput && viewModel.getCredentials() != null)
        {
            viewModel.getCredentials().setEmail(emailInput.getValue());
            onDataChanged();
        }
    }

    @Override
    protected void onDataLoaded(Action action, Credentials c)
    {
        super.onDataLoaded(action, c);
        // Base handling runs first, then the email field is filled from the loaded credentials.
        emailInput.setValue(c.getEmail());
    }

    @Override
    protected Class<PasswordRecoverViewModel> getViewModelClass()
    {
        return PasswordRecoverViewModel.class;
    }

    @Override
    protected void trackStart()
    {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.password_forgotten_start);

    }
}
