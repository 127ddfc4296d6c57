/*
 * Edits the tax number and VAT number of a TaxNumbers record held by CompanyTaxViewModel, in the
 * same cycle as SettingsCompanyCommunicationFragment. onFragmentInit binds the two layouts and
 * listens to them, and onDataLoaded fills them. onValueChanged writes edits back and calls
 * onDataChanged, and onValidated starts the save. Validation errors named taxNumber or vatNumber
 * appear on the matching field.
 */
package com.renrarex.online.settings.company.tax;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;
import tax.CompanyTaxViewModel;
import tax.TaxNumbers;

public class SettingsCompanyTaxFragment extends SettingsItemFragment<CompanyTaxViewModel, TaxNumbers>
        implements InputLayout.ValueChangedListener {

    private StringInputLayout taxNumberLayout;
    private StringInputLayout vatNumberLayout;

    @Override
    protected void onDataLoaded(Action action, TaxNumbers data) {
        super.onDataLoaded(action, data);

        // Both values come straight from the loaded record, which is used without a null check.
        taxNumberLayout.setValue(data.getTaxNumber());
        vatNumberLayout.setValue(data.getVatNumber());
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        // Drops the view references. onFragmentInit must run again before the other methods use
        // these fields.
        taxNumberLayout = null;
        vatNumberLayout = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        // Both ids must exist in settings_company_tax_fragment, because the results are used
        // immediately.
        taxNumberLayout = view.findViewById(R.id.et_tax_number);
        vatNumberLayout = view.findViewById(R.id.et_vat_number);

        taxNumberLayout.setOnValueChangedListener(this);
        vatNumberLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean isReadOnly) {
        super.onFragmentReadonly(isReadOnly);

        taxNumberLayout.setEnabled(!isReadOnly);
        vatNumberLayout.setEnabled(!isReadOnly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        String errorMessage = error.getDisplayText(requireContext());

        // Only these two names are matched. For any other name this method sets no error.
        if (error.hasName("taxNumber")) {
            taxNumberLayout.setError(errorMessage);
        }
        else if (error.hasName("vatNumber")) {
            vatNumberLayout.setError(errorMessage);
        }
    }

    @Override
    public void onValueChanged(View view, Object extra) {
        // Both branches test the identity of the sending layout. With no data loaded neither
        // branch writes, yet onDataChanged still runs.
        if (taxNumberLayout == view && viewModel.getData() != null) {
            viewModel.getData().setTaxNumber(taxNumberLayout.getValue());
        }
        else if (view == vatNumberLayout && viewModel.getData() != null){
            viewModel.getData().setVatNumber(vatNumberLayout.getValue());
        }

        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_company_tax_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCompanyTaxFragment";
    }

    @Override
    protected Class<CompanyTaxViewModel> getViewModelClass() {
        return CompanyTaxViewModel.class;
    }

    @Override
    protected void loadData() {
        // startLoad runs from loadData, and startSave runs only from onValidated.
        viewModel.startLoad();
    }

    @Override
    protected void onValidated() {
        viewModel.startSave();
    }
}
