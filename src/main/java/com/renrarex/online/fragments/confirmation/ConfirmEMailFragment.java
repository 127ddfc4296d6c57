/*
 * Screen for an unconfirmed email address, whose main action is resending the confirmation mail. A
 * tap on resend shows the wait overlay and calls resendCodeAsync, and onRequestStarted shows a
 * notice for that request. A successful resend lands in onFill, which clears the back stack and
 * opens login with the current credentials. Every other result and click goes to SessionFragment.
 */
package com.renrarex.online.fragments.confirmation;

import android.view.View;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.log.AppLog;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.fragments.base.SessionFragment;

import confirm.viewmodel.ConfirmEMailViewModel;

import session.Credentials;

public class ConfirmEMailFragment extends SessionFragment<ConfirmEMailViewModel> {
    @Override
    protected void onFragmentInit(View fragment) {
        super.onFragmentInit(fragment);

        // Only resend and the logo get this fragment as click listener; the logo click is handled
        // in SessionFragment.
        new ViewHelper(fragment, R.id.tv_resend).setOnClickListener(this);
        new ViewHelper(fragment, R.id.iv_logo).setOnClickListener(this);
    }

    @Override
    protected void handleError(Action action, ApiError apiError) {
        String message = null;

        // Only the "email" field is examined, so "is_confirmed" there yields
        // error_account_is_confirmed. With no fields, another field or an unknown code, message
        // stays null and the ApiError's own localized text is shown.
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
            }
        }

        showInfoMessage(message != null ? message : apiError.getLocalizedMessage(getContext()));
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (Action.resend == action) {
            showWarningMessage(R.string.confirm_email_resend_email);
        } else {
            // For other actions this reaches SessionFragment's empty method, so nothing is shown.
            super.onRequestStarted(action);
        }
    }

    @Override
    protected void onFill(Action action, Credentials data) {
        // Without loaded data, a resend result goes to SessionFragment.onFill instead.
        if (Action.resend == action && viewModel.getData() != null) {
            // return to login
            hideWaitOverlay();
            getNavigator().clearBackStack(requireActivity()).navigate(requireActivity(), "login", viewModel.getData().toBundle());
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (viewId == R.id.tv_resend) {
            // The overlay is hidden again in onFill once the resend result arrives.
            showWaitOverlay();
            viewModel.resendCodeAsync();

        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_email_fragment;
    }

    @Override
    protected int getNavigationBarMode() {
        return 2;
    }

    @Override
    protected Class<ConfirmEMailViewModel> getViewModelClass() {
        return ConfirmEMailViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "ConfirmEMailFragment";
    }
}
