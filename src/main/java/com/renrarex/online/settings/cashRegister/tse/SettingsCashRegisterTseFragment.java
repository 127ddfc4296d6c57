/*
 * Drives a multi-step setup screen for a cash register TSE. The state in the loaded
 * CashRegisterTseSettings picks which one of seven step groups is visible, and the same data fills
 * the company form and three read-only text views. Edits from the inputs and the no-VAT switch are
 * written straight into the view model's data object. onDataChanged then asks the view model for a
 * status, enables or disables saving, and routes any field errors to the matching input. Buttons
 * either navigate away, or show a wait overlay and start a send or a save in the view model, and a
 * finished send is answered in onFill with a message.
 */
package com.renrarex.online.settings.cashRegister.tse;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.cashregister.CashRegisterTseSettings;
import app.cashregister.CashRegisterTseViewModel;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.inputLayout.CityInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.components.inputLayout.ZipCodeInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.log.AppLog;

import app.ui.ViewHelper;

import java.util.ArrayList;

/**
 * Views are bound in onFragmentInit and set to null in clearViews, and every listener callback
 * below reads them through these fields.
 */
public class SettingsCashRegisterTseFragment extends SettingsItemFragment<CashRegisterTseViewModel, CashRegisterTseSettings>
	implements CompoundButton.OnCheckedChangeListener, InputLayout.ValueChangedListener {

	/**
	 * Index i holds the group for group_step_i, so the position in this list is the state number
	 * that onDataLoaded compares against.
	 */
	private ArrayList<Group> stepGroups;
	private TextView cancelButton;
	private TextView subscribeButton;
	private TextView cashRegisterInitButton;
	private TextView sendInfoButton;
	private TextView createButton;
	private TextView continueButton;
	private StringInputLayout companyNameInput;
	private StringInputLayout firstNameInput;
	private StringInputLayout lastNameInput;
	private StringInputLayout streetInput;
	private ZipCodeInputLayout zipCodeInput;
	private CityInputLayout cityInput;
	private StringInputLayout taxNumberInput;
	private SwitchMaterial noVatSwitch;
	private StringInputLayout vatNumberInput;
	/**
	 * companyDataView and companyInfoView both receive the identical company summary built in
	 * onDataLoaded.
	 */
	private TextView companyDataView;
	private TextView companyInfoView;
	private TextView tseInfoView;

	@Override
	protected int getLayoutResId() {
		return R.layout.settings_cash_register_tse_fragment;
	}

	@Override
	protected int getOptionsMenuId() {
		return 0;
	}

	@Override
	protected String getLogTag() {
		return "SettingsCashRegisterTseFragment";
	}

	@Override
	protected Class<CashRegisterTseViewModel> getViewModelClass() {
		return CashRegisterTseViewModel.class;
	}

	@Override
	protected void clearViews() {
		super.clearViews();
		stepGroups = null;
		cancelButton = null;
		subscribeButton = null;
		cashRegisterInitButton = null;
		sendInfoButton = null;
		createButton = null;
		continueButton = null;
		companyNameInput = null;
		firstNameInput = null;
		lastNameInput = null;
		streetInput = null;
		zipCodeInput = null;
		cityInput = null;
		taxNumberInput = null;
		noVatSwitch = null;
		vatNumberInput = null;
		companyDataView = null;
		companyInfoView = null;
		tseInfoView = null;
	}

	@Override
	protected void onFragmentInit(View root) {
		super.onFragmentInit(root);

		// The order of these ids fixes each group's index, so reordering them changes which group
		// a given state shows.
		int[] ids = new int[] { R.id.group_step_0, R.id.group_step_1, R.id.group_step_2,
			R.id.group_step_3, R.id.group_step_4, R.id.group_step_5,
			R.id.group_step_6 };

		stepGroups = new ArrayList<>();
		for (int id : ids) {
			Group group = root.findViewById(id);
			stepGroups.add(group);
		}

		// onViewClick tells buttons apart by comparing the clicked view with these fields by
		// reference, so each field must hold the exact view registered here.
		cancelButton = new ViewHelper(root, R.id.tv_cancel).setOnClickListener(this).getTextView();
		subscribeButton = new ViewHelper(root, R.id.tv_subscribe).setOnClickListener(this).getTextView();
		cashRegisterInitButton = new ViewHelper(root, R.id.tv_cash_register_init).setOnClickListener(this)
			.getTextView();
		sendInfoButton = new ViewHelper(root, R.id.tv_send_info).setOnClickListener(this).getTextView();
		createButton = new ViewHelper(root, R.id.tv_create).setOnClickListener(this).getTextView();
		companyNameInput = (StringInputLayout)new ViewHelper(root, R.id.et_company_name).
				setOnValueChangedListener(this).getView();
		firstNameInput = (StringInputLayout)new ViewHelper(root, R.id.et_first_name).
				setOnValueChangedListener(this).getView();
		lastNameInput = (StringInputLayout)new ViewHelper(root, R.id.et_last_name).
				setOnValueChangedListener(this).getView();
		streetInput = (StringInputLayout)new ViewHelper(root, R.id.et_street).
				setOnValueChangedListener(this).getView();
		zipCodeInput = (ZipCodeInputLayout)new ViewHelper(root, R.id.et_zip_code).
				setOnValueChangedListener(this).getView();
		cityInput = (CityInputLayout)new ViewHelper(root, R.id.et_city).
				setOnValueChangedListener(this).getView();
		taxNumberInput = (StringInputLayout)new ViewHelper(root, R.id.et_tax_number).
				setOnValueChangedListener(this).getView();
		// The switch registers a checked-change listener instead of the value listener, so its
		// changes arrive in onCheckedChanged rather than onValueChanged.
		noVatSwitch = (SwitchMaterial)new ViewHelper(root, R.id.sw_no_vat_number).
				setOnCheckedChangeListener(this).getView();
		vatNumberInput = (StringInputLayout)new ViewHelper(root, R.id.et_vat_number).
				setOnValueChangedListener(this).getView();
		continueButton = new ViewHelper(root, R.id.tv_continue).setOnClickListener(this).getTextView();
		companyDataView = root.findViewById(R.id.tv_company_data);
		companyInfoView = root.findViewById(R.id.tv_company_info);
		tseInfoView = root.findViewById(R.id.tv_tse_info);
	}

	@Override
	protected void onDataChanged() {
		// A null status means no error, and saving is enabled. Otherwise saving is disabled and
		// each listed field error goes through onFieldError.
		ApiError error = viewModel.createStatus(requireContext());
		updateSaveState(error == null);

		if (error != null) {
			for (FieldError fieldError : error.getFields()) {
				onFieldError(fieldError);
			}
		}
	}

	@Override
	protected void onFragmentReadonly(boolean readonly) {
		super.onFragmentReadonly(readonly);

		// The cancel button is not toggled here, so it keeps whatever state the base class leaves
		// it in.
		subscribeButton.setEnabled(!readonly);
		cashRegisterInitButton.setEnabled(!readonly);
		sendInfoButton.setEnabled(!readonly);
		companyNameInput.setEnabled(!readonly);
		firstNameInput.setEnabled(!readonly);
		lastNameInput.setEnabled(!readonly);
		streetInput.setEnabled(!readonly);
		zipCodeInput.setEnabled(!readonly);
		cityInput.setEnabled(!readonly);
		taxNumberInput.setEnabled(!readonly);
		noVatSwitch.setEnabled(!readonly);
		vatNumberInput.setEnabled(!readonly);
		createButton.setEnabled(!readonly);
		continueButton.setEnabled(!readonly);
	}

	@Override
	protected void onFieldError(FieldError fieldError) {
		// Names are checked in order and the first match wins. For example, a "zipCode" error puts
		// its text on zipCodeInput. A name that matches no input is shown as an info message
		// instead of being dropped.
		String errorMessage = fieldError.getDisplayText(requireContext());

		if (fieldError.hasName("companyName")) {
			companyNameInput.setError(errorMessage);
		}
		else if (fieldError.hasName("firstName")) {
			firstNameInput.setError(errorMessage);
		}
		else if (fieldError.hasName("lastName")) {
			lastNameInput.setError(errorMessage);
		}
		else if (fieldError.hasName("street")) {
			streetInput.setError(errorMessage);
		}
		else if (fieldError.hasName("zipCode")) {
			zipCodeInput.setError(errorMessage);
		}
		else if (fieldError.hasName("city")) {
			cityInput.setError(errorMessage);
		}
		else if (fieldError.hasName("tax_number")) {
			taxNumberInput.setError(errorMessage);
		}
		else if (fieldError.hasName("vatNumber")) {
			vatNumberInput.setError(errorMessage);
		}
		else {
			showInfoMessage(errorMessage);
		}
	}

	@Override
	public void onViewClick(int viewId, View view) {
		if (view == cancelButton) {
			onBackPressed();
		}
		else if (view == subscribeButton) {
			Bundle args = new Bundle();
			// The destination receives a caller value of 2 in its arguments.
			args.putInt("caller", 2);
			getNavigator().navigate(requireActivity(), "subscriptions", args);
		}
		else if (view == cashRegisterInitButton) {
			getNavigator().navigateTo(requireActivity(), "settings/cashRegister/booking");
		}
		else if (view == sendInfoButton) {
			// The overlay stays up until a result arrives. For a send, it is hidden in onFill.
			showWaitOverlay();
			viewModel.startSendInfo();
		}
		else if (view == createButton) {
			// Create and continue both start a save directly, without going through onValidated.
			showWaitOverlay();
			viewModel.startSave();
		}
		else if (view == continueButton) {
			showWaitOverlay();
			viewModel.startSave();
		}
		else {
			super.onViewClick(viewId, view);
		}
	}

	@Override
	protected void onFill(Action action, CashRegisterTseSettings result) {
		// A finished send only hides the overlay and shows a success message. Its result is not
		// passed on to super.onFill.
		if (Action.send == action) {
			hideWaitOverlay();
			showWarningMessage(R.string.settings_tse_send_info_success);
		}
		else {
			super.onFill(action, result);
		}
	}

	@Override
	protected void onDataLoaded(Action action, CashRegisterTseSettings data) {
		super.onDataLoaded(action, data);

		// Only the group whose index equals the state is shown, and every other group is set to
		// GONE. For example, state 3 shows group_step_3. A state outside 0 to 6 hides all seven
		// groups.
		for (int index = 0; index < stepGroups.size(); index++) {
			Group group = stepGroups.get(index);
			int visibility = View.GONE;

			if (data.getState() == index) {
				visibility = View.VISIBLE;
			}

			group.setVisibility(visibility);
		}

		companyNameInput.setValue(data.getName());
		firstNameInput.setValue(data.getFirstName());
		lastNameInput.setValue(data.getLastName());
		streetInput.setValue(data.getStreet());
		zipCodeInput.setValue(data.getZipCode());
		cityInput.setValue(data.getCity());
		taxNumberInput.setValue(data.getTaxNumber());
		noVatSwitch.setChecked(data.isNoVatId());
		vatNumberInput.setValue(data.getVatNumber());
		// The VAT field is hidden when the data has no VAT id, matching the switch state set just
		// above.
		vatNumberInput.setVisibility(data.isNoVatId() ? View.GONE : View.VISIBLE);

		// The summary lists name, street, then zip and city, followed by the tax number and VAT id
		// under German labels. The VAT id is replaced by "-" when no VAT id is set. First and last
		// name are not part of it.
		String value = String.format("%s\n%s\n%s %s\n\nSteuernummer: %s\nUSt - IdNr.: %s",
			data.getName(),
			data.getStreet(), data.getZipCode(), data.getCity(),
			data.getTaxNumber(),
			data.isNoVatId() ? "-" : data.getVatNumber());
		companyDataView.setText(value);

		companyInfoView.setText(value);

		// The three TSE values are placed in this order under three fixed labels, each separated
		// by a blank line.
		value = String.format("TSS-ID\n%s\n\nClient-ID\n%s\n\nOrganisations-ID\n%s",
			data.getTseId(), data.getTseCertificate(), data.getTseSerial());
		tseInfoView.setText(value);
	}

	@Override
	protected void loadData() {
		// Passes true to startLoad, while the company screens call startLoad without an argument.
		viewModel.startLoad(true);
	}

	@Override
	protected void onValidated() {
		viewModel.startSave();
	}

	// *** CompoundButton.OnCheckedChangeListener ...

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing runs while the inherited filling flag is true, not even onDataChanged.
		// onValueChanged has no such check.
		if (!filling) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.debug(getLogTag(), "onCheckedChange()");
			}

			if (buttonView == noVatSwitch) {
				// Without loaded data, the flag is not stored and the VAT field keeps its
				// visibility, but onDataChanged below still runs.
				if (viewModel.getData() != null) {
					viewModel.getData().setNoVatId(isChecked);
					vatNumberInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				}
			}

			onDataChanged();
		}
	}

	// *** InputLayout.ValueChangedListener ...

	@Override
	public void onValueChanged(View sender, Object value) {
		// Each input copies its own current value into the matching setter of the loaded data, and
		// the value argument is not used. Without loaded data, nothing is stored.
		if (sender == companyNameInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setName(companyNameInput.getValue());
			}
		}
		else if (sender == firstNameInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setFirstName(firstNameInput.getValue());
			}
		}
		else if (sender == lastNameInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setLastName(lastNameInput.getValue());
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
		else if (sender == taxNumberInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setTaxNumber(taxNumberInput.getValue());
			}
		}
		else if (sender == vatNumberInput) {
			if (viewModel.getData() != null) {
				viewModel.getData().setVatNumber(vatNumberInput.getValue());
			}
		}

		// Runs for every sender, matched or not, so the save state and field errors are recomputed
		// after each change.
		onDataChanged();
	}
}
