/*
 * Switches SumUp card payment on or off in the cash register settings and offers SumUp login,
 * logout and card reader settings. Login state is read from SumUpHelper each time it is needed.
 * The login text and the enabled state of the payment settings are refreshed after load, after
 * logout and after returning from the login screen. The login and card reader screens start with
 * request codes that onActivityResult matches to show a snack bar from the returned extras.
 */
package com.renrarex.online.settings.cashRegister.sumup;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.contract2.Action;
import settings.CashRegisterSettings;
import app.log.AppLog;
import sumup.SumUpViewModel;
import ui.helpers.SumUpHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsCashRegisterSumUpFragment extends SettingsItemFragment<SumUpViewModel, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener {
    private TextView sumUpLoginView;
    private TextView sumUpPaymentSettingsView;
    private SwitchMaterial sumUpSwitch;

    @Override
    protected void onDataLoaded(Action action, CashRegisterSettings settings) {
        super.onDataLoaded(action, settings);
        sumUpSwitch.setChecked(settings.isUseSumUp());
        updateLoginText();
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        sumUpLoginView = null;
        sumUpPaymentSettingsView = null;
        sumUpSwitch = null;
    }

    @Override
    protected void onFragmentInit(View contentView) {
        super.onFragmentInit(contentView);
        sumUpSwitch = contentView.findViewById(R.id.sw_use_sumup);
        sumUpLoginView = contentView.findViewById(R.id.tv_sumup_login);
        sumUpPaymentSettingsView = contentView.findViewById(R.id.tv_sumup_payment_settings);
        sumUpSwitch.setOnCheckedChangeListener(this);
        sumUpLoginView.setOnClickListener(this);
        sumUpPaymentSettingsView.setOnClickListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        sumUpSwitch.setEnabled(!readonly);
        // Login is available only while SumUp is switched on, and the card reader settings only
        // while logged in; getData is expected to be loaded here.
        sumUpLoginView.setEnabled(!readonly && viewModel.getData().isUseSumUp());
        sumUpPaymentSettingsView.setEnabled(!readonly && SumUpHelper.isLoggedIn());
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (view == sumUpLoginView) {
            // The same view toggles. When logged in it logs out at once and updates the text and
            // the settings view; otherwise it opens the login screen with the settings' affiliate
            // key, and the outcome arrives in onActivityResult under 60001.
            if (SumUpHelper.isLoggedIn()) {
                SumUpHelper.logout();
                updateLoginText();
                sumUpPaymentSettingsView.setEnabled(SumUpHelper.isLoggedIn());
            } else {
                SumUpHelper.openLogin(this, 60001, viewModel.getData().getAffiliateKey());
            }
        } else if (view == sumUpPaymentSettingsView) {
            SumUpHelper.openCardReaderSettings(this, 60000);
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onActivityResult()");
        }
        // A result is handled only with its matching request code and non-null data; anything
        // else, including a null data intent, goes to the base class.
        if (requestCode == 60001 && data != null) {
            SumUpHelper.showSnackBar(this, data.getExtras(), R.string.cash_register_sumup_login_success);
            updateLoginText();
            sumUpPaymentSettingsView.setEnabled(SumUpHelper.isLoggedIn());

        } else if (requestCode == 60000 && data != null) {
            SumUpHelper.showSnackBar(this, data.getExtras(), R.string.cash_register_sumup_payment_settings);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Ignored while filling is set. The login view follows the switch directly, and the card
        // reader settings need both the switch on and an active login.
        if (!filling && view == sumUpSwitch) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), "onCheckedChange()");
            }
            viewModel.getData().setUseSumUp(isChecked);
            sumUpLoginView.setEnabled(isChecked);
            sumUpPaymentSettingsView.setEnabled(isChecked && SumUpHelper.isLoggedIn());
            onDataChanged();
        }
    }

    private void updateLoginText() {
        // The label offers logout while logged in and login otherwise.
        sumUpLoginView.setText(SumUpHelper.isLoggedIn()
                ? R.string.cash_register_sumup_logout
                : R.string.cash_register_sumup_login);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_sumupfragment;
    }

    @Override
    protected String getLogTag() {
        return SettingsCashRegisterSumUpFragment.class.getSimpleName();
    }

    @Override
    protected Class<SumUpViewModel> getViewModelClass() {
        return SumUpViewModel.class;
    }

    @Override
    protected void onValidated() {
        viewModel.saveInBackground();
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }
}
