/*
 * Edits the sender name and sender email address used for outgoing account mail, held as
 * SenderEmailSettings in the view model. The shared item base calls onFragmentInit to bind the two
 * inputs, then onDataLoaded to fill them from the loaded settings. Each edit is written back into
 * the view model's data through onValueChanged, and onValidated asks the view model to save. Field
 * errors are routed to the email input, and readonly mode disables both inputs.
 */
package com.renrarex.online.settings.account.email;

import android.view.View;

import app.settings.account.SenderEmailSettings;
import app.settings.account.SettingsAccountEmailViewModel;
import app.contract2.Action;
import app.contract2.FieldError;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.EmailInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsAccountEmailFragment
    extends SettingsItemFragment<SettingsAccountEmailViewModel, SenderEmailSettings>
    implements InputLayout.ValueChangedListener
{
    private StringInputLayout senderNameInput;
    private EmailInputLayout senderEmailInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_account_email_fragment;
    }

    @Override
    protected void onDataLoaded(Action action, SenderEmailSettings settings) {
        super.onDataLoaded(action, settings);
        senderNameInput.setValue(settings.getSenderEmailName());
        senderEmailInput.setValue(settings.getSenderEmail());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        // Fields are nulled after super.clearViews so no view outlives the layout; onFragmentInit
        // looks them up again.
        senderEmailInput = null;
        senderNameInput = null;
    }

    @Override
    protected void onFragmentInit(View v) {
        super.onFragmentInit(v);
        senderNameInput = v.findViewById(R.id.et_sender_email_name);
        senderEmailInput = v.findViewById(R.id.et_sender_email);

        senderNameInput.setOnValueChangedListener(this);
        senderEmailInput.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        senderNameInput.setEnabled(!readonly);
        senderEmailInput.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // Only errors named "email" are displayed, so an error for any other field, including the
        // sender name, is not shown here. The text comes from getDisplayText, resolved against the
        // fragment's context.
        if (error.hasName("email")) {
            senderEmailInput.setError(
                error.getDisplayText(requireContext()));
        }
    }

    @Override
    public void onValueChanged(View v, Object value) {
        // Views are matched by identity against the two stored inputs. When the view model holds
        // no data the new value is dropped, but onDataChanged still runs for either input.
        if (v == senderNameInput) {
            if (viewModel.getData() != null)
                viewModel.getData().setSenderEmailName(senderNameInput.getValue());
        } else if (v == senderEmailInput) {
            if (viewModel.getData() != null)
                viewModel.getData().setSenderEmail(senderEmailInput.getValue());
        }
        onDataChanged();
    }

    @Override
    protected Class<SettingsAccountEmailViewModel> getViewModelClass() {
        return SettingsAccountEmailViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "SettingsAccountEmailFragment";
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
