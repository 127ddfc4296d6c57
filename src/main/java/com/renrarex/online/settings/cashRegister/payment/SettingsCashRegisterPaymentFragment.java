/*
 * Chooses which payment methods the cash register offers (cash, useSumUp and credit) with three
 * switches bound to CashRegisterSettings in a PaymentSettingsModel. The base binds them in
 * onFragmentInit, sets them in onDataLoaded and disables them in readonly mode. Toggles write the
 * matching flag into the view model's data, and onValidated starts saveInBackground.
 */
package com.renrarex.online.settings.cashRegister.payment;

import android.view.View;
import android.widget.CompoundButton;

import settings.CashRegisterSettings;
import app.contract2.Action;
import app.payment.PaymentSettingsModel;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsCashRegisterPaymentFragment
    extends SettingsItemFragment<PaymentSettingsModel,CashRegisterSettings>
    implements CompoundButton.OnCheckedChangeListener
{
    private SwitchMaterial useCashSwitch;
    private SwitchMaterial useSumUpSwitch;
    private SwitchMaterial useCreditSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_payment_fragment;
    }

    @Override
    protected void onDataLoaded(Action action, CashRegisterSettings settings) {
        super.onDataLoaded(action, settings);
        useCashSwitch.setChecked(settings.isUseCash());
        useSumUpSwitch.setChecked(settings.isUseSumUp());
        useCreditSwitch.setChecked(settings.isUseCredit());
        // The credit switch is labelled with the stored credit name, the same CashRegisterSettings
        // value that the credit settings screen edits.
        useCreditSwitch.setText(settings.getCreditName());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        useCashSwitch = null;
        useSumUpSwitch = null;
        useCreditSwitch = null;
    }

    @Override
    protected void onFragmentInit(View v) {
        super.onFragmentInit(v);
        useCashSwitch = v.findViewById(R.id.sw_use_cash);
        useSumUpSwitch = v.findViewById(R.id.sw_use_sumup);
        useCreditSwitch = v.findViewById(R.id.sw_use_credit);

        useCashSwitch.setOnCheckedChangeListener(this);
        useSumUpSwitch.setOnCheckedChangeListener(this);
        useCreditSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        useCashSwitch.setEnabled(!readonly);
        useSumUpSwitch.setEnabled(!readonly);
        useCreditSwitch.setEnabled(!readonly);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Toggles are ignored while filling is true or when no data is loaded. Otherwise only the
        // matching flag is set from isChecked and onDataChanged runs once, and a button other than
        // the three switches changes nothing.
        if (!filling && viewModel.getData() != null) {
            if (v == useCashSwitch) {
                viewModel.getData().setUseCash(isChecked);
                onDataChanged();
            } else if (v == useSumUpSwitch) {
                viewModel.getData().setUseSumUp(isChecked);
                onDataChanged();
            } else if (v == useCreditSwitch) {
                viewModel.getData().setUseCredit(isChecked);
                onDataChanged();
            }
        }
    }

    @Override
    protected Class<PaymentSettingsModel> getViewModelClass() {
        return PaymentSettingsModel.class;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCashRegisterPaymentFragment";
    }

    @Override
    protected void loadData() {
        // Loading and saving use the view model's loadInBackground and saveInBackground, the same
        // pair the credit screen calls on its own view model class.
        viewModel.loadInBackground();
    }

    @Override
    protected void onValidated() {
        viewModel.saveInBackground();
    }
}
