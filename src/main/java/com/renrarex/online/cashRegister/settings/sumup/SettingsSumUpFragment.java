/*
 * Turns SumUp card payment on or off and manages the SumUp login and card reader settings. The
 * switch writes useSumUp into the view model's current value. The login view logs out directly or
 * opens the login flow with request code 60001, and the payment settings view opens reader
 * settings with 60000; both flows report back through onActivityResult. Login state is always read
 * live from SumUpHelper rather than kept in the view model. As a result, the enabled state of the
 * login and payment views depends on both the stored flag and the current login.
 */
package com.renrarex.online.cashRegister.settings.sumup;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.action.SettingsSumUpViewModel;
import app.log.AppLog;
import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import settings.CashRegisterSettings;
import ui.helpers.SumUpHelper;
import ui.helpers.ViewModelHelper;

public class SettingsSumUpFragment extends SettingsItemFragment<SettingsSumUpViewModel, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener {

    // region ===== Views =====

    private SwitchMaterial useSumUpSwitch;
    private TextView loginView;
    private TextView paymentSettingsView;

    // endregion

    // region ===== Base =====


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_settings_sumup;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.cash_register_settings_sumup);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        useSumUpSwitch = view.findViewById(R.id.sw_use_sumup);
        loginView = view.findViewById(R.id.tv_sumup_login);
        paymentSettingsView = view.findViewById(R.id.tv_sumup_payment_settings);
        useSumUpSwitch.setOnCheckedChangeListener(this);
        loginView.setOnClickListener(this);
        paymentSettingsView.setOnClickListener(this);
    }

    @Override
    protected void setReadonlyUi(boolean readonly) {
        // Example: not read-only, SumUp enabled and not logged in leaves the switch and login view
        // enabled and the payment settings view disabled until a login succeeds.
        useSumUpSwitch.setEnabled(!readonly);
        loginView.setEnabled(!readonly && viewModel.getValue().isUseSumUp());
        paymentSettingsView.setEnabled(!readonly && SumUpHelper.isLoggedIn());
    }

    @Override
    protected Class<SettingsSumUpViewModel> getViewModelClass() {
        return SettingsSumUpViewModel.class;
    }

    @Override
    protected SettingsSumUpViewModel createViewModel() {
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        SettingsSumUpViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // This page observes the parent view model's receipt state, the same source the receipt
        // page uses.
        viewModel.getStateData(cashRegisterViewModel.getReceiptState()).observe(getViewLifecycleOwner(), this::onStateChanged);
        return viewModel;
    }

    // endregion

    // region ===== Callbacks =====

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterSumUpFragment", "onActivityResult()"); }

        // 60001 and 60000 must match the codes passed to openLogin and openCardReaderSettings.
        // The result code is not checked; the login text is re-read from SumUpHelper.isLoggedIn().
        // If there is no result intent, the call falls through to super.
        if (requestCode == 60001 && data != null) {
            // After a login attempt, the result extras and a success message resource go to
            // SumUpHelper.showSnackBar. The label and payment settings are then refreshed from the
            // current login state.
            SumUpHelper.showSnackBar(this, data.getExtras(), R.string.cash_register_sumup_login_success);
            updateLoginText();
            paymentSettingsView.setEnabled(SumUpHelper.isLoggedIn());
        } else if (requestCode == 60000 && data != null) {
            SumUpHelper.showSnackBar(this, data.getExtras(), R.string.cash_register_sumup_payment_settings);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Programmatic setChecked calls, such as the one in fillUi, also reach this listener. The
        // value is written only when isNotLoading() is true and a current value exists.
        if (isNotLoading() && viewModel.getValue() != null) {
            if (compoundButton == useSumUpSwitch) {
                if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterSumUpFragment", "onCheckedChange()"); }

                viewModel.getValue().setUseSumUp(checked);
                // Turning SumUp off disables both views. Turning it on enables login, and enables
                // payment settings only if already logged in.
                loginView.setEnabled(checked);
                paymentSettingsView.setEnabled(checked && SumUpHelper.isLoggedIn());
                updateReadonly();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == loginView) {
            // Logging out returns no result, so the label and payment settings are refreshed right
            // away. A login instead completes later in onActivityResult under 60001.
            if (SumUpHelper.isLoggedIn()) {
                SumUpHelper.logout();
                updateLoginText();
                paymentSettingsView.setEnabled(SumUpHelper.isLoggedIn());
            } else {
                // The affiliate key from the view model's current value is passed into the login
                // flow.
                SumUpHelper.openLogin(this, 60001, viewModel.getValue().getAffiliateKey());
            }
        } else if (view == paymentSettingsView) {
            SumUpHelper.openCardReaderSettings(this, 60000);
        }
    }

    @Override
    protected void fillUi(String tag, CashRegisterSettings settings) {
        // This setChecked may fire onCheckedChanged, which is guarded by isNotLoading.
        useSumUpSwitch.setChecked(settings.isUseSumUp());
        updateLoginText();
        updateReadonly();

        super.fillUi(tag, settings);
    }

    // endregion

    // region ===== Helpers =====

    private void updateLoginText() {
        // The label offers logout while a session exists and login otherwise.
        loginView.setText(SumUpHelper.isLoggedIn()
                ? R.string.cash_register_sumup_logout
                : R.string.cash_register_sumup_login);
    }

    // endregion
}
