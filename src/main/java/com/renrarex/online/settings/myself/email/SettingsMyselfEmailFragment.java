/*
 * Edits the user's email address through two fields, the address and a repeat of it for
 * confirmation. onFragmentInit finds both inputs and makes this fragment their listener. Each edit
 * is copied into the view model's EmailModel and reported through onDataChanged. Loading fills
 * both fields from the stored address, and after the base class validates, onValidated asks the
 * view model to save.
 */
package com.renrarex.online.settings.myself.email;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;

import app.settings.myself.EmailModel;
import app.settings.myself.EmailViewModel;

public class SettingsMyselfEmailFragment extends SettingsItemFragment<EmailViewModel, EmailModel> implements InputLayout.ValueChangedListener {
    private EmailInputLayout emailInput;
    private EmailInputLayout emailApproveInput;

    @Override
    protected String getLogTag() {
        return "SettingsMyselfEmailFragment";
    }

    @Override
    protected Class<EmailViewModel> getViewModelClass() {
        return EmailViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadAsync();
    }

    @Override
    protected void onValidated() {
        viewModel.saveAsync();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_myself_email_fragment;
    }

    @Override
    public void onValueChanged(View view, Object value) {
        // Only changes from the two email inputs are copied into the model, but onDataChanged runs
        // for every change.
        if (view == emailInput) {
            viewModel.getData().setEmail(emailInput.getValue());
        } else if (view == emailApproveInput) {
            viewModel.getData().setEmailApprove(emailApproveInput.getValue());
        }
        onDataChanged();
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        emailInput = null;
        emailApproveInput = null;
    }

    @Override
    protected void onFragmentInit(View rootView) {
        super.onFragmentInit(rootView);
        emailInput = rootView.findViewById(R.id.et_email);
        emailApproveInput = rootView.findViewById(R.id.et_email_approve);
        emailInput.setOnValueChangedListener(this);
        emailApproveInput.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        emailInput.setEnabled(!readonly);
        emailApproveInput.setEnabled(!readonly);
    }

    @Override
    protected void onDataLoaded(Action action, EmailModel item) {
        super.onDataLoaded(action, item);
        emailInput.setValue(item.getEmail());
        // The confirmation field starts with the same stored address, so an unchanged form has two
        // matching entries.
        emailApproveInput.setValue(item.getEmail());
    }

    @Override
    protected void onFieldError(FieldError fieldError) {
        // Shows the error's getCode() value, not the display text, on the field that matches the
        // error's name; errors for other names are not shown.
        if (fieldError.hasName("email")) {
            emailInput.setError(fieldError.getCode());
        } else if (fieldError.hasName("emailApprove")) {
            emailApproveInput.setError(fieldError.getCode());
        }
    }
}
