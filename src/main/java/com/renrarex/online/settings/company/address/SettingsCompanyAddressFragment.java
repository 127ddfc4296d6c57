/*
 * Edits the company address, meaning name, street, zip code and city, in four inputs that are
 * bound in onFragmentInit and filled from CompanyAddress2 in onDataLoaded. Each edit is copied
 * into the view model's data, and then onDataChanged runs. Field errors are mapped back onto the
 * inputs by name, and onValidated starts a save in the view model.
 */
package com.renrarex.online.settings.company.address;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import company.CompanyAddress2;
import company.CompanyAddressViewModel;

import app.contract2.Action;
import app.contract2.FieldError;

public class SettingsCompanyAddressFragment extends SettingsItemFragment<CompanyAddressViewModel, CompanyAddress2>
	implements InputLayout.ValueChangedListener {

	/**
	 * All four are plain string inputs, the zip code included, and each reports its changes to
	 * this fragment.
	 */
	private StringInputLayout companyNameInput;
	private StringInputLayout streetInput;
	private StringInputLayout zipCodeInput;
	private StringInputLayout cityInput;

	@Override
	protected int getLayoutResId() {
		return R.layout.settings_company_address_fragment;
	}

	@Override
	protected String getLogTag() {
		return "SettingsCompanyAddressFragment";
	}

	@Override
	protected Class<CompanyAddressViewModel> getViewModelClass() {
		return CompanyAddressViewModel.class;
	}

	/**
	 * Runs the base handling first, then writes each address field into its input.
	 */
	@Override
	protected void onDataLoaded(Action action, CompanyAddress2 data) {
		super.onDataLoaded(action, data);

		companyNameInput.setValue(data.getCompanyName());
		streetInput.setValue(data.getStreet());
		zipCodeInput.setValue(data.getZipCode());
		cityInput.setValue(data.getCity());
	}

	@Override
	protected void clearViews() {
		super.clearViews();
		companyNameInput = null;
		streetInput = null;
		zipCodeInput = null;
		cityInput = null;
	}

	/**
	 * Inputs must be found before their listeners are set, and onValueChanged compares its sender
	 * with these fields by reference.
	 */
	@Override
	protected void onFragmentInit(View root) {
		super.onFragmentInit(root);

		companyNameInput = root.findViewById(R.id.et_company_name);
		streetInput = root.findViewById(R.id.et_street);
		zipCodeInput = root.findViewById(R.id.et_zip_code);
		cityInput = root.findViewById(R.id.et_city);

		companyNameInput.setOnValueChangedListener(this);
		streetInput.setOnValueChangedListener(this);
		zipCodeInput.setOnValueChangedListener(this);
		cityInput.setOnValueChangedListener(this);
	}

	@Override
	protected void onFragmentReadonly(boolean readonly) {
		// Only the four inputs are toggled here, and any other view is left to the base class.
		super.onFragmentReadonly(readonly);

		companyNameInput.setEnabled(!readonly);
		streetInput.setEnabled(!readonly);
		zipCodeInput.setEnabled(!readonly);
		cityInput.setEnabled(!readonly);
	}

	@Override
	protected void onFieldError(FieldError fieldError) {
		// An error whose name matches none of the four inputs is ignored, unlike the TSE screen,
		// which shows it as an info message.
		String errorMessage = fieldError.getDisplayText(requireContext());

		if (fieldError.hasName("companyName")) {
			companyNameInput.setError(errorMessage);
		}
		else if (fieldError.hasName("city")) {
			cityInput.setError(errorMessage);
		}
		else if (fieldError.hasName("street")) {
			streetInput.setError(errorMessage);
		}
		else if (fieldError.hasName("zipCode")) {
			zipCodeInput.setError(errorMessage);
		}
	}

	@Override
	protected void loadData() {
		viewModel.startLoad();
	}

	/**
	 * Starts a save in the view model, and no other method in this class starts one.
	 */
	@Override
	protected void onValidated() {
		viewModel.startSave();
	}

	// *** InputLayout.ValueChangedListener ...

	@Override
	public void onValueChanged(View sender, Object value) {
		// Changes that arrive before data is loaded are not stored. onDataChanged still runs in
		// every case, including for senders not matched here.
		if (sender == companyNameInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setCompanyName(companyNameInput.getValue());
			}
		}
		else if (sender == streetInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setStreet(streetInput.getValue());
			}
		}
		else if (sender == zipCodeInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setZipCode(zipCodeInput.getValue());
			}
		}
		else if (sender == cityInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setCity(cityInput.getValue());
			}
		}

		onDataChanged();
	}
}
