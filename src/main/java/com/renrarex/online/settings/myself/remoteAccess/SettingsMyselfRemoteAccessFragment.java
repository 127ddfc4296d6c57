/*
 * Binds one switch to the allowSupportLogin flag of PrivacySettings. onDataLoaded sets the switch
 * from the loaded data, and onCheckedChanged writes user toggles back into the view model's data
 * and marks the data changed. Load and save are started through the view model's startLoad and
 * startSave.
 */
package com.renrarex.online.settings.myself.remoteAccess;

import app.privacy.RemoteAccessPrivacyViewModel;
import app.privacy.PrivacySettings;

import android.view.View;
import android.widget.CompoundButton;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;

public class SettingsMyselfRemoteAccessFragment extends SettingsItemFragment<RemoteAccessPrivacyViewModel, PrivacySettings> implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Holds a view only between onFragmentInit and clearViews.
     */
    private SwitchMaterial remoteAccessSwitch;

    @Override
    protected void onDataLoaded(Action action, PrivacySettings item)
    {
        super.onDataLoaded(action, item);

        remoteAccessSwitch.setChecked(item.getAllowSupportLogin());
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        remoteAccessSwitch = null;
    }

    @Override
    protected void onFragmentInit(View fragmentView)
    {
        super.onFragmentInit(fragmentView);

        // Setting the checked listener here means the programmatic setChecked in onDataLoaded also
        // fires onCheckedChanged.
        remoteAccessSwitch = (SwitchMaterial) new ViewHelper(fragmentView, R.id.sw_remote_access).setOnCheckedChangeListener(this).getView();
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        remoteAccessSwitch.setEnabled(!readonly);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The inherited filling flag makes toggles that arrive while it is set do nothing, so
        // filling the view does not write back to the data or mark it changed.
        if (!filling)
        {
            if (buttonView == remoteAccessSwitch)
            {
                viewModel.getData().setAllowSupportLogin(isChecked);
            }

            // Marks the data changed for any button that reaches here, even one that is not the
            // remote access switch.
            onDataChanged();
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.settings_myself_remote_access_fragment;
    }

    @Override
    protected String getLogTag()
    {
        return "SettingsMyselfRemoteAccessFragment";
    }

    @Override
    protected Class<RemoteAccessPrivacyViewModel> getViewModelClass()
    {
        return RemoteAccessPrivacyViewModel.class;
    }

    @Override
    protected void loadData()
    {
        viewModel.startLoad();
    }

    @Override
    protected void onValidated()
    {
        viewModel.startSave();
    }

}
