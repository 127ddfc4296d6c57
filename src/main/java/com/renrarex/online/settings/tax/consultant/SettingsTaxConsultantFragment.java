/*
 * Edits tax consultant details: client ID, consultant ID and email, each in its own input layout.
 * onDataLoaded copies the loaded TaxConsultant into the layouts. onValueChanged copies each edit
 * back into the view model's object and reports it. onFieldError routes validation errors to the
 * field with the matching name. After validation passes, onValidated starts the save. The layout
 * fields are set in onFragmentInit and nulled in clearViews.
 */
package com.renrarex.online.settings.tax.consultant;

import android.view.View;

import app.contract2.Action;
import app.contract2.FieldError;
import app.settings.taxconsultant.TaxConsultant;
import app.settings.taxconsultant.TaxConsultantViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsTaxConsultantFragment
        extends SettingsItemFragment<TaxConsultantViewModel, TaxConsultant>
        implements InputLayout.ValueChangedListener
{
    private StringInputLayout clientIdLayout;
    private StringInputLayout consultantIdLayout;
    private EmailInputLayout emailLayout;

    @Override
    protected void onDataLoaded(Action action, TaxConsultant data) {
        super.onDataLoaded(action, data);
        // Each layout receives its value from the matching getter on the loaded data.
        clientIdLayout.setValue(data.getClientId());
        consultantIdLayout.setValue(data.getConsultantId());
        emailLayout.setValue(data.getEmail());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        clientIdLayout = null;
        consultantIdLayout = null;
        emailLayout = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        clientIdLayout = view.findViewById(R.id.et_client_id);
        consultantIdLayout = view.findViewById(R.id.et_consultant_id);
        emailLayout = view.findViewById(R.id.et_email);
        // Listeners are attached only after all three layouts have been found, and each sends its
        // changes to onValueChanged.
        clientIdLayout.setOnValueChangedListener(this);
        consultantIdLayout.setOnValueChangedListener(this);
        emailLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        // All three inputs follow the same read-only state.
        clientIdLayout.setEnabled(!readonly);
        consultantIdLayout.setEnabled(!readonly);
        emailLayout.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // An error whose name matches none of the three fields is not displayed by this method.
        final String text = error.getDisplayText(requireContext());
        // Each error is shown on its field: consultantId, clientId or email.
        if (error.hasName("consultantId"))
            consultantIdLayout.setError(text);
        else if (error.hasName("clientId"))
            clientIdLayout.setError(text);
        else if (error.hasName("email"))
            emailLayout.setError(text);
    }

    @Override
    public void onValueChanged(View sender, Object oldValue) {
        // Before the data has loaded, getData() is null and nothing is written. The sender is
        // matched by identity against the three layout fields.
        if (sender == clientIdLayout && viewModel.getData() != null) {
            viewModel.getData().setClientId(clientIdLayout.getValue());
        } else if (sender == consultantIdLayout && viewModel.getData() != null) {
            viewModel.getData().setConsultantId(consultantIdLayout.getValue());
        } else if (sender == emailLayout && viewModel.getData() != null) {
            viewModel.getData().setEmail(emailLayout.getValue());
        }
        // Reached for every sender, so any value change is reported as an edit even when nothing
        // was written.
        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_tax_consultant_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTaxConsultantFragment";
    }

    @Override
    protected Class<TaxConsultantViewModel> getViewModelClass() {
        return TaxConsultantViewModel.class;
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
