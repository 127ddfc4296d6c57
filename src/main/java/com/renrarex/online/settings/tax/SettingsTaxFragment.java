/*
 * Shows the tax settings list backed by TaxListViewModel, and loadData starts loading its items in
 * the background.
 */
package com.renrarex.online.settings.tax;

import taxlist.TaxListViewModel;

import com.renrarex.online.settings.base.SettingsListFragment;

public class SettingsTaxFragment extends SettingsListFragment<TaxListViewModel> {

    @Override
    protected String getLogTag() {
        return "SettingsTaxFragment";
    }

    @Override
    protected Class<TaxListViewModel> getViewModelClass() {
        return TaxListViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }
}
