/*
 * Binds the shared settings list screen to CompanySettingsViewModel, supplying a log tag and
 * starting the view model's load when loadData is called.
 */
package com.renrarex.online.settings.company;

import com.renrarex.online.settings.base.SettingsListFragment;

import app.settings.company.CompanySettingsViewModel;

public class SettingsCompanyFragment extends SettingsListFragment<CompanySettingsViewModel> {

	@Override
	protected String getLogTag() {
		return "SettingsCompanyFragment";
	}

	@Override
	protected Class<CompanySettingsViewModel> getViewModelClass() {
		return CompanySettingsViewModel.class;
	}

	@Override
	protected void loadData() {
		viewModel.startLoad();
	}
}
