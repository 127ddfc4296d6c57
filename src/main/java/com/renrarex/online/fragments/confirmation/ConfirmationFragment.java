/*
 * Screen for entering the confirmation code that was sent out. Each edit of the code field is
 * written into the view model's Credentials. Confirm calls confirmAsync and resend calls
 * resendCodeAsync, both behind the wait overlay. A resend result only hides the overlay and keeps
 * the user here, while the confirm result goes to SessionFragment.onFill, which opens the screen
 * named by data.getNavigateTo(). Errors become messages taken from the "email" field or, failing
 * that, from the "code" field.
 */
package com.renrarex.online.fragments.confirmation;

import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.log.AppLog;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.fragments.base.SessionFragment;

import confirm.viewmodel.ConfirmationViewModel;

import session.Credentials;

public class ConfirmationFragment extends SessionFragment<ConfirmationViewModel> implements InputLayout.ValueChangedListener {
    /**
     * Compared by reference in onViewClick to detect a confirm tap.
     */
    private TextView confirmButton;
    /**
     * Source of the code written into Credentials in onValueChanged, where it is also compared by
     * reference.
     */
    private StringInputLayout codeInput;

    @Override
    protected void clearViews() {
        // View references are dropped together with the view; onFragmentInit looks them up again.
        super.clearViews();
        confirmButton = null;
        codeInput = null;
    }

    @Override
    protected void onFragmentInit(View fragment) {
        super.onFragmentInit(fragment);

        // inputs
        codeInput = (StringInputLayout) new ViewHelper(fragment, R.id.et_confirmation_code)
                .setOnValueChangedListener(this)
                .getView();

        // buttons
        confirmButton = (TextView) new ViewHelper(fragment, R.id.tv_confirm)
                .setOnClickListener(this)
                .getView();

        // Resend, logo, legal notice and privacy policy clicks go to onViewClick; all but resend
        // are handled in SessionFragment.
        new ViewHelper(fragment, R.id.tv_resend).setOnClickListener(this);
        new ViewHelper(fragment, R.id.iv_logo).setOnClickListener(this);
        new ViewHelper(fragment, R.id.tv_legal_notice).setOnClickListener(this);
        new ViewHelper(fragment, R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    protected void handleError(Action action, ApiError apiError) {
        String message = null;

        // The "code" field is read only when no "email" field exists. For example, an "email"
        // field with an unknown code plus a "code" field with "no-more-attempts" logs a warning
        // and shows the generic ApiError text.
        if (apiError.getFields().size() > 0) {
            FieldError fieldError = apiError.findField("email");
            if (fieldError != null) {
                if (fieldError.hasCode("INVALID")) {
                    message = getString(R.string.error_email_invalid);
                } else if (fieldError.hasCode("NOT_FOUND")) {
                    message = getString(R.string.error_confirmation_failed);
                } else if (fieldError.hasCode("user-not-found")) {
                    message = getString(R.string.error_account_not_found);
                } else if (fieldError.hasCode("is_confirmed")) {
                    message = getString(R.string.error_account_is_confirmed);
                } else if (AppLog.isLoggingEnabled()) {
                    AppLog.warn(getLogTag(), "onError() => unknown error code: " + fieldError.getCode());
                }
            } else {
                fieldError = apiError.findField("code");
                if (fieldError != null) {
                    if (fieldError.hasCode("invalid-confirmation-code")) {
                        message = getString(R.string.error_confirmation_invalid_code);
                    } else if (fieldError.hasCode("no-more-attempts")) {
                        message = getString(R.string.error_confirmation_no_more_attempts);
                    } else if (fieldError.hasCode("code-not-accepted")) {
                        message = getString(R.string.error_confirmation_code_not_accepted);
                    } else if (AppLog.isLoggingEnabled()) {
                        AppLog.warn(getLogTag(), "onError() => unknown error code: " + fieldError.getCode());
                    }
                }
            }
        }

        // A null message, from no fields or no known code, falls back to the ApiError's localized
        // text.
        showInfoMessage(message != null ? message : apiError.getLocalizedMessage(getContext()));
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (Action.resend == action) {
            // Non-resend requests reach SessionFragment's empty handler and show nothing.
            showWarningMessage(R.string.confirmation_code_resend);
        } else {
            super.onRequestStarted(action);
        }
    }

    @Override
    protected void onFill(Action action, Credentials data) {
        if (Action.resend == action) {
            // A resend result causes no navigation; only the overlay shown in onViewClick is
            // removed.
            hideWaitOverlay();
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    public void onViewClick(int viewId, View view) {
        // The confirm button is matched by reference and resend by id; both show the overlay
        // before the asynchronous call.
        if (view == confirmButton) {
            showWaitOverlay();
            viewModel.confirmAsync();
        } else if (viewId == R.id.tv_resend) {
            showWaitOverlay();
            viewModel.resendCodeAsync();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    public void onValueChanged(View view, Object value) {
        // Edits made before the data has loaded are ignored; afterwards each edit updates the
        // model and calls onDataChanged.
        if (view == codeInput && viewModel.getData() != null) {
            // Store text input in model
            viewModel.getData().setConfirmationCode(codeInput.getValue());
            onDataChanged();
        }
    }

    @Override
    protected void onDataLoaded(Action action, Credentials data) {
        super.onDataLoaded(action, data);
        // Relies on codeInput from onFragmentInit being set before data arrives.
        codeInput.setValue(data.getConfirmationCode());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.confirmation_fragment;
    }

    @Override
    protected int getNavigationBarMode() {
        return 2;
    }

    @Override
    protected Class<ConfirmationViewModel> getViewModelClass() {
        return ConfirmationViewModel.class;
    }

    /**
     * These hooks only log an analytics event; SessionFragment performs the actual navigation
     * right after each one.
     */
    @Override
    protected void navigateToLogin() {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.confirmation_go_to_login);
    }

    @Override
    protected void navigateToOnboarding() {
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.confirmation_go_to_onboarding);
    }

    @Override
    protected void trackStart() {
        // Called from SessionFragment.onCreate, logging the start of the confirmation flow.
        FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.confirmation_start);
    }

    @Override
    protected String getLogTag() {
        return "ConfirmationFragment";
    }
}
