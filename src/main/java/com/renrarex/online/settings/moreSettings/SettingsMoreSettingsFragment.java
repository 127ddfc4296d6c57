/*
 * Settings list screen backed by the MoreSetting view model; the generic SettingsListFragment does
 * the rest, and loading begins with the view model's startLoading call.
 */
package com.renrarex.online.settings.moreSettings;

import moresettings.MoreSetting;

import com.renrarex.online.settings.base.SettingsListFragment;

public class SettingsMoreSettingsFragment extends SettingsListFragment<MoreSetting> {
    @Override
    protected Class<MoreSetting> getViewModelClass() {
        return MoreSetting.class;
    }

    @Override
    protected void loadData() {
        this.viewModel.startLoading();
    }

    @Override
    protected String getLogTag() {
        return "SettingsMoreSettingsFragment";
    }
}
