/*
 * Edits a password change with two password inputs: the current password and the new one.
 * onFragmentInit binds both inputs and registers this fragment as their listener. onDataLoaded
 * fills them from the PasswordChange, and onValueChanged copies each edit into the view model's
 * data and then calls onDataChanged. Server field errors named "password" and "newPassword" are
 * routed to the matching input. Loading uses loadAsync, and saving uses saveAsync after
 * validation.
 */
package com.renrarex.online.settings.myself.password;

import android.view.View;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.PasswordInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;

import password2.PasswordViewModel;
import password2.PasswordChange;

public class SettingsMyselfPasswordFragment extends SettingsItemFragment<PasswordViewModel, PasswordChange> implements InputLayout.ValueChangedListener
{

    /**
     * The current password maps to PasswordChange.password and the new one to newPassword; both
     * stay null outside the span from onFragmentInit to clearViews.
     */
    private PasswordInputLayout oldPasswordInput;
    private PasswordInputLayout newPasswordInput;

    @Override
    protected void onDataLoaded(Action action, PasswordChange item)
    {
        super.onDataLoaded(action, item);

        oldPasswordInput.setValue(item.getPassword());
        newPasswordInput.setValue(item.getNewPassword());
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        oldPasswordInput = null;
        newPasswordInput = null;
    }

    @Override
    protected void onFragmentInit(View fragmentView)
    {
        super.onFragmentInit(fragmentView);

        // Each cast requires the layout to declare a PasswordInputLayout under the given id.
        oldPasswordInput = (PasswordInputLayout) new ViewHelper(fragmentView, R.id.et_password).setOnValueChangedListener(this).getView();
        newPasswordInput = (PasswordInputLayout) new ViewHelper(fragmentView, R.id.et_password_new).setOnValueChangedListener(this).getView();
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        oldPasswordInput.setEnabled(!readonly);
        newPasswordInput.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error)
    {
        // The raw string from getCode is set as the input's error text without translation; an
        // error with any other name is ignored.
        if (error.hasName("password"))
        {
            oldPasswordInput.setError(error.getCode());
        }
        else if (error.hasName("newPassword"))
        {
            newPasswordInput.setError(error.getCode());
        }
    }

    @Override
    public void onValueChanged(View view, Object newValue)
    {
        // The branch is chosen by reference identity against the cached inputs, and the value
        // comes from the input itself, not from newValue.
        if (view == oldPasswordInput)
        {
            viewModel.getData().setPassword(oldPasswordInput.getValue());
        }
        else if (view == newPasswordInput)
        {
            viewModel.getData().setNewPassword(newPasswordInput.getValue());
        }

        // Called whether or not a branch matched.
        onDataChanged();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.settings_myself_password_fragment;
    }

    @Override
    protected String getLogTag()
    {
        return "SettingsMyselfPasswordFragment";
    }

    @Override
    protected Class<PasswordViewModel> getViewModelClass()
    {
        return PasswordViewModel.class;
    }

    @Override
    protected void loadData()
    {
        viewModel.loadAsync();
    }

    @Override
    protected void onValidated()
    {
        // Only a validated change is sent, through saveAsync.
        viewModel.saveAsync();
    }

}
