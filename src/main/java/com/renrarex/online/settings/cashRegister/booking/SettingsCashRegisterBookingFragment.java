/*
 * Edits a POS account's name and initial balance, held as a PosAccount in AccountPosViewModel.
 * Inputs are bound in onFragmentInit and filled in onDataLoaded. Edits are written into the view
 * model's data by onValueChanged, which then updates the save state, and onValidated calls
 * saveAsync. Loading starts createAsync rather than a load call.
 */
package com.renrarex.online.settings.cashRegister.booking;

import android.view.View;

import account.AccountPosViewModel;
import account.PosAccount;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.CurrencyInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;

public class SettingsCashRegisterBookingFragment
    extends SettingsItemFragment<AccountPosViewModel,PosAccount>
    implements InputLayout.ValueChangedListener
{
    private StringInputLayout accountNameInput;
    private CurrencyInputLayout amountInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_booking_fragment;
    }

    @Override
    protected void onDataLoaded(Action action, PosAccount settings) {
        super.onDataLoaded(action, settings);
        accountNameInput.setValue(settings.getAccountName());
        // getInitialBalance is passed to the input as is; the reverse path in onValueChanged
        // converts the input's value back with doubleValue.
        amountInput.setValue(settings.getInitialBalance());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        amountInput = null;
        accountNameInput = null;
    }

    @Override
    protected void onFragmentInit(View v) {
        super.onFragmentInit(v);
        accountNameInput = v.findViewById(R.id.et_account_name);
        amountInput = v.findViewById(R.id.et_amount);

        accountNameInput.setOnValueChangedListener(this);
        amountInput.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        accountNameInput.setEnabled(!readonly);
        amountInput.setEnabled(!readonly);
    }

    @Override
    public void onValueChanged(View v, Object value) {
        if (v == accountNameInput) {
            if (viewModel.getData() != null)
                viewModel.getData().setAccountName(accountNameInput.getValue());
        } else if (v == amountInput) {
            if (viewModel.getData() != null)
                viewModel.getData().setInitialBalance(amountInput.getValue() == null? 0.0: amountInput.getValue().doubleValue());
        }
        onDataChanged();
    }

    @Override
    protected Class<AccountPosViewModel> getViewModelClass() {
        return AccountPosViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCashRegisterBookingFragment";
    }

    @Override
    protected void onDataChanged() {
        // Replaces the inherited handling with just updateSaveState(true), so any edit, even one
        // dropped because no data is loaded, sets the save state to true.
        updateSaveState(true);
    }

    @Override
    protected void loadData() {
        viewModel.createAsync();
    }

    @Override
    protected void onValidated() {
        viewModel.saveAsync();
    }
}
