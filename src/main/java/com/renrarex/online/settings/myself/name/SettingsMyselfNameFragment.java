/*
 * Shows and edits a user's first and last name in two string inputs. onFragmentInit finds both
 * inputs and registers this fragment as their value listener. onDataLoaded copies the loaded
 * UserName into them, and onValueChanged writes each edit back into the view model's data before
 * calling onDataChanged. The view model loads in the background, and saves in the background once
 * onValidated runs. clearViews drops both references, so they hold views only between
 * onFragmentInit and clearViews.
 */
package com.renrarex.online.settings.myself.name;

import android.os.Bundle;
import android.view.View;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;

import app.settings.username2.SettingsMyselfNameViewModel;
import app.settings.username2.UserName;

public class SettingsMyselfNameFragment extends SettingsItemFragment<SettingsMyselfNameViewModel, UserName> implements InputLayout.ValueChangedListener
{

    /**
     * Set in onFragmentInit and nulled in clearViews; onDataLoaded and onFragmentReadonly use them
     * without a null check, so those callbacks must run while the views exist.
     */
    private StringInputLayout firstNameInput;
    private StringInputLayout lastNameInput;

    @Override
    protected void onDataLoaded(Action action, UserName item)
    {
        super.onDataLoaded(action, item);

        firstNameInput.setValue(item.getFirstName());
        lastNameInput.setValue(item.getLastName());
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        firstNameInput = null;
        lastNameInput = null;
    }

    @Override
    protected void onFragmentInit(View view)
    {
        super.onFragmentInit(view);

        // ViewHelper finds the view by id, attaches this listener and returns the view; the cast
        // fails unless the layout declares a StringInputLayout under this id.
        firstNameInput = (StringInputLayout) new ViewHelper(view, R.id.et_first_name).setOnValueChangedListener(this).getView();
        lastNameInput = (StringInputLayout) new ViewHelper(view, R.id.et_last_name).setOnValueChangedListener(this).getView();
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        firstNameInput.setEnabled(!readonly);
        lastNameInput.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error)
    {
        // Only an error named "code" is handled, and its code is shown as an info message; errors
        // for any other name are silently dropped.
        if (error.hasName("code"))
        {
            showInfoMessage(error.getCode());
        }
    }

    @Override
    public void onValueChanged(View view, Object newValue)
    {
        // The source is matched by reference against the cached inputs, and the value is read back
        // from the input rather than taken from newValue.
        if (view == firstNameInput)
        {
            viewModel.getData().setFirstName(firstNameInput.getValue());
        }
        else if (view == lastNameInput)
        {
            viewModel.getData().setLastName(lastNameInput.getValue());
        }

        // Runs for every callback, including one from a view that matches neither input.
        onDataChanged();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.settings_myself_name_fragment;
    }

    @Override
    protected String getLogTag()
    {
        return "SettingsMyselfNameFragment";
    }

    @Override
    protected Class<SettingsMyselfNameViewModel> getViewModelClass()
    {
        return SettingsMyselfNameViewModel.class;
    }

    @Override
    protected void loadData()
    {
        viewModel.loadInBackground();
    }

    @Override
    protected Bundle getInitialBundle()
    {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected void onValidated()
    {
        // Saving is started here, after validation has passed, rather than on each edit.
        viewModel.saveInBackground();
    }

}
