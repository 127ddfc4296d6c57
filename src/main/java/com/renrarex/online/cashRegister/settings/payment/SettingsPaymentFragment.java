/*
 * Turns three payment methods (cash, SumUp and credit) on or off in CashRegisterSettings through a
 * SaveViewModel. createViewModel fetches the customer view model from the parent fragment and
 * obtains the SaveViewModel from getViewModelStoreOwner(). It then observes the receipt-state data
 * and forwards each update to onStateChanged. Switch toggles are written to the model's current
 * value only when not loading, followed by updateReadonly. fillUi sets the three switches and
 * labels the credit switch with the configured credit name.
 */
package com.renrarex.online.cashRegister.settings.payment;

import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;

import settings.CashRegisterSettings;

import app.viewmodel.ItemData;
import app.viewmodel.ItemViewModel;

import app.save.SaveViewModel;

import ui.helpers.ViewModelHelper;

public class SettingsPaymentFragment
        extends SettingsItemFragment<SaveViewModel, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener
{
    /**
     * The three switches are assigned in initViews and share this fragment as their listener.
     */
    private SwitchMaterial cashSwitch;
    private SwitchMaterial sumupSwitch;
    private SwitchMaterial creditSwitch;

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        cashSwitch = view.findViewById(R.id.sw_use_cash);
        sumupSwitch = view.findViewById(R.id.sw_use_sumup);
        creditSwitch = view.findViewById(R.id.sw_use_credit);

        cashSwitch.setOnCheckedChangeListener(this);
        sumupSwitch.setOnCheckedChangeListener(this);
        creditSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setReadonlyUi(boolean value)
    {
        // All three switches are enabled exactly when value is false.
        cashSwitch.setEnabled(!value);
        sumupSwitch.setEnabled(!value);
        creditSwitch.setEnabled(!value);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A single loading check covers all three switches. Toggles made by setChecked while
        // loading change nothing in the model.
        if(isNotLoading())
        {
            if(buttonView == cashSwitch)
            {
                // Each branch writes only its own flag and then refreshes the read-only state.
                viewModel.getValue().setUseCash(isChecked);
                updateReadonly();
            }
            else if(buttonView == sumupSwitch)
            {
                viewModel.getValue().setUseSumUp(isChecked);
                updateReadonly();
            }
            else if(buttonView == creditSwitch)
            {
                viewModel.getValue().setUseCredit(isChecked);
                updateReadonly();
            }
        }
    }

    @Override
    protected void fillUi(String text, CashRegisterSettings settings)
    {
        cashSwitch.setChecked(settings.isUseCash());
        sumupSwitch.setChecked(settings.isUseSumUp());
        creditSwitch.setChecked(settings.isUseCredit());
        // The credit switch's label is the credit name from the settings, so a name entered on the
        // credit page appears here.
        creditSwitch.setText(settings.getCreditName());
        // updateReadonly runs before super.fillUi, so the base class sees the refreshed state.
        updateReadonly();

        super.fillUi(text, settings);
    }

    @Override
    protected SaveViewModel createViewModel()
    {
        // cashRegisterViewModel, a base-class field, has to be set before its receipt state is
        // read below.
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        // ViewModelProvider returns the instance already held by this store owner for the class,
        // or creates one.
        SaveViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        viewModel.getStateData(cashRegisterViewModel.getReceiptState())
                .observe(getViewLifecycleOwner(), (Observer<ItemData>)data -> onPaymentDataChanged(this, data));
        return viewModel;
    }

    /**
     * Forwards each state update from the observer to the base class's onStateChanged.
     */
    private static void onPaymentDataChanged(SettingsPaymentFragment owner, ItemData data)
    {
        owner.onStateChanged(data);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_cash_register_settings_payment;
    }

    @Override
    protected Class<SaveViewModel> getViewModelClass()
    {
        return SaveViewModel.class;
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.cash_register_settings_payment);
    }
}
