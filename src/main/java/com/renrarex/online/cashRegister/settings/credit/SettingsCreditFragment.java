/*
 * Edits two credit settings in CashRegisterSettings: whether credit is used, and the name it is
 * shown under. createViewModel fetches the customer view model from the parent fragment and
 * obtains a SettingsCreditViewModel from getViewModelStoreOwner(). It then observes that view
 * model's state data for the receipt state and forwards each ItemData to onStateChanged. Switch
 * changes are written to the model only when not loading, while name edits are written directly.
 * Both paths then call updateReadonly. fillUi pushes the stored values into the two controls
 * before the base class runs.
 */
package com.renrarex.online.cashRegister.settings.credit;

import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;

import settings.CashRegisterSettings;

import app.actions.SettingsCreditViewModel;

import app.viewmodel.ItemData;
import app.viewmodel.ItemViewModel;

import ui.helpers.ViewModelHelper;

public class SettingsCreditFragment
        extends SettingsItemFragment<SettingsCreditViewModel, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener, CustomBaseEditText.OnValueChangedListener
{
    /**
     * Both controls are assigned in initViews.
     */
    private StringEditText creditNameField;
    private SwitchMaterial useCreditSwitch;

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        useCreditSwitch = view.findViewById(R.id.sw_use_credit);
        creditNameField = view.findViewById(R.id.et_credit_name);

        useCreditSwitch.setOnCheckedChangeListener(this);
        creditNameField.setOnValueChangedListener(this);
    }

    @Override
    protected void setReadonlyUi(boolean value)
    {
        // Both controls are enabled exactly when value is false.
        creditNameField.setEnabled(!value);
        useCreditSwitch.setEnabled(!value);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Toggles that happen while the base class reports loading, such as those caused by
        // setChecked in fillUi, are not written back into the model.
        if(isNotLoading()
                && (buttonView == useCreditSwitch))
        {
            viewModel.getValue().setUseCredit(isChecked);
            updateReadonly();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText valueView, boolean hasFocus)
    {
        // Only edits from the credit name field are written, and updateReadonly runs only after
        // such a write. Any other view is ignored.
        if(valueView == creditNameField)
        {
            viewModel.getValue().setCreditName(creditNameField.getValue());
            updateReadonly();
        }
    }

    @Override
    protected void fillUi(String text, CashRegisterSettings cashRegisterSettings)
    {
        // The values are copied into the controls and updateReadonly runs before super.fillUi, so
        // the base class works with an updated read-only state.
        creditNameField.setValue(cashRegisterSettings.getCreditName());
        useCreditSwitch.setChecked(cashRegisterSettings.isUseCredit());
        updateReadonly();

        super.fillUi(text, cashRegisterSettings);
    }

    @Override
    protected SettingsCreditViewModel createViewModel()
    {
        // cashRegisterViewModel is a base-class field. It must be set here, before
        // getReceiptState() is read on the next lines.
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        SettingsCreditViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // The observer is bound to getViewLifecycleOwner(), so this method can only run while the
        // fragment has a view, and updates stop when the view is destroyed.
        viewModel.getStateData(cashRegisterViewModel.getReceiptState())
                .observe(getViewLifecycleOwner(), (Observer<ItemData>)data -> onCreditDataChanged(this, data));
        return viewModel;
    }

    /**
     * Forwards each state update from the observer to the base class's onStateChanged.
     */
    private static void onCreditDataChanged(SettingsCreditFragment owner, ItemData data)
    {
        owner.onStateChanged(data);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_cash_register_settings_credit;
    }

    @Override
    protected Class<SettingsCreditViewModel> getViewModelClass()
    {
        return SettingsCreditViewModel.class;
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.cash_register_settings_credit);
    }
}
