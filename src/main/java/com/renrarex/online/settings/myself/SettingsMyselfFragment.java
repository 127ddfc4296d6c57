/*
 * Shows the user's own settings as a list under a header with the account email, the name, and a
 * group offering to resend the email confirmation. The header helpers are made in setHeaderView,
 * filled in onDataLoaded and released in clearViews. The resend link is handled in onViewClick,
 * and that request gets its own start and finish handling instead of the base list behaviour.
 */
package com.renrarex.online.settings.myself;

import android.view.View;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.base.SettingsListFragment;

import app.contract2.Action;

import java.util.ArrayList;

import settings4.SettingsData;
import myself.SettingsMyselfViewModel;

public class SettingsMyselfFragment extends SettingsListFragment<SettingsMyselfViewModel> {
    private ViewHelper emailView;
    private ViewHelper nameView;
    private ViewHelper confirmEmailGroup;

    @Override
    protected String getLogTag() {
        return "SettingsMyselfFragment";
    }

    @Override
    protected Class<SettingsMyselfViewModel> getViewModelClass() {
        return SettingsMyselfViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadSettingsAsync();
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.settings_myself_header_view;
    }

    @Override
    protected void setHeaderView(View headerView) {
        emailView = new ViewHelper(headerView, R.id.tv_email);
        nameView = new ViewHelper(headerView, R.id.tv_name);
        confirmEmailGroup = new ViewHelper(headerView, R.id.group_confirm_email);
        // Clicks on the resend link come back to onViewClick below. This helper is not kept, so
        // it is cleared once the listener is set.
        new ViewHelper(headerView, R.id.tv_confirm_email_resend).setOnClickListener(this).clear();
    }

    @Override
    protected void onDataLoaded(Action action, ArrayList<SettingsData> data) {
        super.onDataLoaded(action, data);
        // The resend group is visible only while the view model reports the email as unconfirmed.
        confirmEmailGroup.setVisible(!viewModel.isEmailConfirmed());
        emailView.setText(viewModel.getUserEmail());
        nameView.setText(viewModel.getAccountSettings());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        // Each helper is released before its field is set to null.
        ViewHelper.clearHelper(emailView);
        ViewHelper.clearHelper(nameView);
        ViewHelper.clearHelper(confirmEmailGroup);
        emailView = null;
        nameView = null;
        confirmEmailGroup = null;
    }

    @Override
    protected void onFill(Action action, ArrayList<SettingsData> data) {
        // A finished resend does not refill the list; only the wait overlay is hidden. Every other
        // action goes through the base fill.
        if (Action.resend == action) {
            hideWaitOverlay();
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (Action.resend == action) {
            // At the start of a resend a warning message about the sent email is shown instead of
            // the base class's start handling.
            showWarningMessage(R.string.confirm_email_resend_email);
        } else {
            super.onRequestStarted(action);
        }
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (viewId == R.id.tv_confirm_email_resend) {
            viewModel.resendConfirmationCodeAsync();
        } else {
            super.onViewClick(viewId, view);
        }
    }
}
