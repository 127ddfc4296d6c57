/*
 * Edits a company address made of company name, street, zip code and city, stored on the view
 * model's current value. initViews binds the four input fields and registers the fragment as their
 * change listener. Each edit is copied into the matching setter on viewModel.getValue(), and
 * updateReadonly runs after it. fillUi copies the stored address into the fields before handing on
 * to the base class. setReadonlyUi adds enabling and disabling of the four fields to the base
 * behaviour.
 */
package com.renrarex.online.cashRegister.settings.companyAddress;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.CityEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;
import com.renrarex.online.core.components.inputEdit.ZipCodeEditText;

import settings3.CompanyAddress2;
import settings3.CompanyAddressViewModel;

public class SettingsCompanyAddressFragment
        extends SettingsItemFragment<CompanyAddressViewModel, CompanyAddress2>
        implements CustomBaseEditText.OnValueChangedListener
{
    /**
     * These four input fields are assigned in initViews and stay null until it runs.
     */
    private StringEditText companyNameField;
    private StringEditText streetField;
    private ZipCodeEditText zipCodeField;
    private CityEditText cityField;

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        companyNameField = view.findViewById(R.id.et_company_name);
        streetField = view.findViewById(R.id.et_street);
        zipCodeField = view.findViewById(R.id.et_zip_code);
        cityField = view.findViewById(R.id.et_city);

        companyNameField.setOnValueChangedListener(this);
        streetField.setOnValueChangedListener(this);
        zipCodeField.setOnValueChangedListener(this);

        // The city field is handed to the zip code field. The city field still reports its own
        // edits through this fragment via the listener registered next.
        zipCodeField.setCity(cityField);
        cityField.setOnValueChangedListener(this);
    }

    @Override
    protected void setReadonlyUi(boolean value)
    {
        super.setReadonlyUi(value);

        // A read-only value of true disables all four fields, and false enables them.
        companyNameField.setEnabled(!value);
        streetField.setEnabled(!value);
        zipCodeField.setEnabled(!value);
        cityField.setEnabled(!value);
    }

    @Override
    protected void fillUi(String text, CompanyAddress2 companyAddress)
    {
        // The fields are filled first and super.fillUi runs last, so the base class sees an
        // already populated form.
        companyNameField.setValue(companyAddress.getCompanyName());
        streetField.setValue(companyAddress.getStreet());
        zipCodeField.setValue(companyAddress.getZipCode());
        cityField.setValue(companyAddress.getCity());

        super.fillUi(text, companyAddress);
    }

    @Override
    public void onValueChanged(TextInputEditText valueView, boolean hasFocus)
    {
        // The changed view is identified by reference (==). A view that is none of the four
        // changes nothing in the model, but updateReadonly still runs below.
        if(valueView == companyNameField)
        {
            viewModel.getValue().setCompanyName(companyNameField.getValue());
        }
        else if(valueView == streetField)
        {
            viewModel.getValue().setStreet(streetField.getValue());
        }
        else if(valueView == zipCodeField)
        {
            viewModel.getValue().setZipCode(zipCodeField.getValue());
        }
        else if(valueView == cityField)
        {
            viewModel.getValue().setCity(cityField.getValue());
        }

        // This runs after every change notification, whichever field sent it.
        updateReadonly();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_cash_register_settings_company_address;
    }

    @Override
    protected Class<CompanyAddressViewModel> getViewModelClass()
    {
        return CompanyAddressViewModel.class;
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.settings_company_address);
    }
}
