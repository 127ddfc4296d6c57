/*
 * Edits a company's communication details (email, website, two phone numbers, mobile and fax),
 * held in a CompanyAddress2 that UserNameViewModel loads and saves. onFragmentInit looks up the
 * six input layouts and registers the fragment as their change listener. onDataLoaded copies the
 * loaded record into them, and onValueChanged copies each edit back into the view model's data
 * before calling onDataChanged. Validation errors are routed to the matching layout by field name,
 * and onValidated starts the save.
 */
package com.renrarex.online.settings.company.communication;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.PhoneInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;
import app.settings.username.UserNameViewModel;
import company.CompanyAddress2;

public class SettingsCompanyCommunicationFragment extends SettingsItemFragment<UserNameViewModel, CompanyAddress2>
        implements InputLayout.ValueChangedListener {

    /**
     * Each layout maps to one CompanyAddress2 property. cellPhoneLayout is paired with the mobile
     * getter, the mobile setter and the error name "mobile".
     */
    private EmailInputLayout emailLayout;
    private StringInputLayout websiteLayout;
    private PhoneInputLayout phone1Layout;
    private PhoneInputLayout phone2Layout;
    private PhoneInputLayout cellPhoneLayout;
    private PhoneInputLayout faxLayout;

    @Override
    protected void onDataLoaded(Action action, CompanyAddress2 data) {
        // The base class handles the load first, and only then are the six layouts filled. data is
        // used without a null check here.
        super.onDataLoaded(action, data);

        emailLayout.setValue(data.getEmail());
        websiteLayout.setValue(data.getWebsite());
        phone1Layout.setValue(data.getPhone1());
        phone2Layout.setValue(data.getPhone2());
        cellPhoneLayout.setValue(data.getMobile());
        faxLayout.setValue(data.getFax());
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        // Drops the view references so the fragment does not hold the old view tree.
        // onFragmentInit must run again before bindData, showFieldError or onValueChanged touch
        // these fields.
        emailLayout = null;
        websiteLayout = null;
        phone1Layout = null;
        phone2Layout = null;
        cellPhoneLayout = null;
        faxLayout = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        // The base init runs before the lookups. Each findViewById result is used at once, so the
        // layout resource must contain all six ids, or registering the listener throws a
        // NullPointerException.
        super.onFragmentInit(view);

        emailLayout = view.findViewById(R.id.et_email);
        websiteLayout = view.findViewById(R.id.et_web_site);
        phone1Layout = view.findViewById(R.id.et_phone_1);
        phone2Layout = view.findViewById(R.id.et_phone_2);
        cellPhoneLayout = view.findViewById(R.id.et_cell_phone);
        faxLayout = view.findViewById(R.id.et_fax);

        emailLayout.setOnValueChangedListener(this);
        websiteLayout.setOnValueChangedListener(this);
        phone1Layout.setOnValueChangedListener(this);
        phone2Layout.setOnValueChangedListener(this);
        cellPhoneLayout.setOnValueChangedListener(this);
        faxLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean isReadOnly) {
        super.onFragmentReadonly(isReadOnly);

        // Read-only mode disables all six inputs, and editable mode enables them again.
        emailLayout.setEnabled(!isReadOnly);
        websiteLayout.setEnabled(!isReadOnly);
        phone1Layout.setEnabled(!isReadOnly);
        phone2Layout.setEnabled(!isReadOnly);
        cellPhoneLayout.setEnabled(!isReadOnly);
        faxLayout.setEnabled(!isReadOnly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // The message is resolved once against the current Context. Names are tested in order and
        // only the first match gets the error. A name outside these six, for example "street",
        // sets no error from this method.
        String errorMessage = error.getDisplayText(requireContext());

        if (error.hasName("email")) {
            emailLayout.setError(errorMessage);
        }
        else if (error.hasName("website")) {
            websiteLayout.setError(errorMessage);
        }
        else if (error.hasName("phone1")) {
            phone1Layout.setError(errorMessage);
        }
        else if (error.hasName("phone2")) {
            phone2Layout.setError(errorMessage);
        }
        else if (error.hasName("mobile")) {
            cellPhoneLayout.setError(errorMessage);
        }
        else if (error.hasName("fax")) {
            faxLayout.setError(errorMessage);
        }
    }

    @Override
    public void onValueChanged(View view, Object extra) {
        // Each branch matches the sending layout by reference and writes only when the view model
        // holds data. onDataChanged at the end runs even when no branch wrote, for example an edit
        // that arrives before any data is loaded, so the base class is notified either way.
        if (view == emailLayout && viewModel.getData() != null) {
            viewModel.getData().setEmail(emailLayout.getValue());
        }
        else if (view == websiteLayout && viewModel.getData() != null) {
            viewModel.getData().setWebsite(websiteLayout.getValue());
        }
        else if (view == phone1Layout && viewModel.getData() != null) {
            viewModel.getData().setPhone1(phone1Layout.getValue());
        }
        else if (view == phone2Layout && viewModel.getData() != null) {
            viewModel.getData().setPhone2(phone2Layout.getValue());
        }
        else if (view == cellPhoneLayout && viewModel.getData() != null) {
            viewModel.getData().setMobile(cellPhoneLayout.getValue());
        }
        else if (view == faxLayout && viewModel.getData() != null) {
            viewModel.getData().setFax(faxLayout.getValue());
        }

        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_company_communication_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsCompanyCommunicationFragment";
    }

    @Override
    protected Class<UserNameViewModel> getViewModelClass() {
        return UserNameViewModel.class;
    }

    @Override
    protected void loadData() {
        // Loading starts from loadData. Saving starts only from onValidated, and both go through
        // the view model.
        viewModel.startLoad();
    }

    @Override
    protected void onValidated() {
        viewModel.startSave();
    }
}
