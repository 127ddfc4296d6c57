/*
 * Edits whether the cash register offers credit as a payment and the name shown for it, both held
 * in CashRegisterSettings within a ValidatedFormViewModel. Views are bound in onFragmentInit,
 * filled in onDataLoaded and released in clearViews. The switch and the name input write into the
 * view model's data and report a change only when data exists. onValidated starts
 * saveInBackground, and errors for the "name" field appear on the name input.
 */
package com.renrarex.online.settings.cashRegister.credit;

import android.view.View;
import android.widget.CompoundButton;

import settings.CashRegisterSettings;
import app.contract2.Action;
import app.contract2.FieldError;
import app.forms.ValidatedFormViewModel;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsCashRegisterCreditFragment
    extends SettingsItemFragment<ValidatedFormViewModel,CashRegisterSettings>
    implements CompoundButton.OnCheckedChangeListener, InputLayout.ValueChangedListener
{
    private SwitchMaterial useCreditSwitch;
    private StringInputLayout creditNameInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_credit_fragment;
    }

    @Override
    protected void onDataLoaded(Action action, CashRegisterSettings settings) {
        super.onDataLoaded(action, settings);
        creditNameInput.setValue(settings.getCreditName());
        // setChecked can trigger onCheckedChanged; that handler does nothing while filling is
        // true.
        useCreditSwitch.setChecked(settings.isUseCredit());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        creditNameInput = null;
        useCreditSwitch = null;
    }

    @Override
    protected void onFragmentInit(View v) {
        super.onFragmentInit(v);
        useCreditSwitch = v.findViewById(R.id.sw_use_credit);
        creditNameInput = v.findViewById(R.id.et_credit_name);

        useCreditSwitch.setOnCheckedChangeListener(this);
        creditNameInput.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        creditNameInput.setEnabled(!readonly);
        useCreditSwitch.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // Only errors named "name" are shown, on the credit name input. The raw getCode value is
        // shown, not a text resolved from the context as in the email screen.
        if (error.hasName("name")) {
            creditNameInput.setError(
                error.getCode());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // A toggle counts only when filling is false, the source is the credit switch and data is
        // loaded. Then the credit flag is updated and onDataChanged runs; in any other case
        // nothing changes.
        if (!filling) {
            if (v == useCreditSwitch) {
                if (viewModel.getData() != null) {
                    viewModel.getData().setUseCredit(isChecked);
                    onDataChanged();
                }
            }
        }
    }

    @Override
    public void onValueChanged(View v, Object value) {
        // Unlike the switch handler this does not check filling, so any call for the name input
        // while data exists writes the value and reports a change.
        if (v == creditNameInput) {
            if (viewModel.getData() != null) {
                viewModel.getData().setCreditName(creditNameInput.getValue());
                onDataChanged();
            }
        }
    }

    @Override
    protected Class<ValidatedFormViewModel> getViewModelClass() {
        return ValidatedFormViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCashRegisterCreditFragment";
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }

    @Override
    protected void onValidated() {
        viewModel.saveInBackground();
    }
}
