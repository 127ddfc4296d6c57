/*
 * Edits the start of the fiscal year through a single date input. onDataLoaded shows the loaded
 * FiscalYear's beginning. A changed date is written back into the view model's FiscalYear as a
 * long and reported with onDataChanged. onValidated starts the save once the base class's
 * validation has passed.
 */
package com.renrarex.online.settings.tax.financialYear;

import android.view.View;

import app.contract2.Action;
import fiscalyear.FiscalYear;
import fiscalyear.TaxFinancialYearViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.DateInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsTaxFinancialYearFragment
        extends SettingsItemFragment<TaxFinancialYearViewModel, FiscalYear>
        implements InputLayout.ValueChangedListener
{
    private DateInputLayout dateLayout;

    @Override
    protected void onDataLoaded(Action action, FiscalYear data) {
        super.onDataLoaded(action, data);
        dateLayout.setValue(data.getBeginningOfFiscalYear());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        dateLayout = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        // The date input is found by the et_date id and reports its changes to onValueChanged.
        dateLayout = view.findViewById(R.id.et_date);
        dateLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        dateLayout.setEnabled(!readonly);
    }

    @Override
    public void onValueChanged(View sender, Object oldValue) {
        // Unlike the other settings screens, the change is reported only when the sender is the
        // date input and data is loaded, so no edit is signalled before loading finishes.
        if (sender == dateLayout && viewModel.getData() != null) {
            // The input's value is converted with longValue() because the model stores the
            // beginning of the fiscal year as a long.
            viewModel.getData().setBeginningOfFiscalYear(dateLayout.getValue().longValue());
            onDataChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_tax_financial_year_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTaxFinancialYearFragment";
    }

    @Override
    protected Class<TaxFinancialYearViewModel> getViewModelClass() {
        return TaxFinancialYearViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }

    @Override
    protected void onValidated() {
        viewModel.startSave();
    }
}
