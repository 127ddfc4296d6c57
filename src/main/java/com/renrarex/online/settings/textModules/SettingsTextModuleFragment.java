/*
 * Edits one text module: a displayed name, introduction, conclusion and email text, and a switch
 * for sending a blind copy to oneself. onDataLoaded copies the SettingsTextModule into the views
 * and shows the switch only when the module has a BCC. Edits flow back through onValueChanged and
 * onCheckedChanged, and onFieldError routes validation errors by name. getSaveActionId names the
 * save item in the options menu. After validation, onValidated saves in the background. The name
 * field is never written back.
 */
package com.renrarex.online.settings.textModules;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.contract2.Action;
import app.contract2.FieldError;
import app.settings.SettingsTextModule;
import app.settings.SettingsTextModuleViewModel;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

public class SettingsTextModuleFragment
        extends ItemFragment<SettingsTextModuleViewModel, SettingsTextModule>
        implements InputLayout.ValueChangedListener, CompoundButton.OnCheckedChangeListener
{
    private StringInputLayout nameLayout;
    private MultiLineInputLayout introductionLayout;
    private MultiLineInputLayout conclusionLayout;
    private MultiLineInputLayout emailLayout;
    private SwitchMaterial bccSelfSwitch;

    @Override
    protected void onDataLoaded(Action action, SettingsTextModule data) {
        super.onDataLoaded(action, data);
        // The display name needs a Context to be resolved, unlike the other text fields, which are
        // copied as stored.
        nameLayout.setValue(data.getDisplayName(getContext()));
        introductionLayout.setValue(data.getIntroduction());
        conclusionLayout.setValue(data.getConclusion());
        emailLayout.setValue(data.getEmail());
        bccSelfSwitch.setChecked(data.isBccSelf());
        // The switch's checked state is set even when the switch is hidden because the module has
        // no BCC.
        GuiUtils.setVisible(bccSelfSwitch, data.hasBcc());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        nameLayout = null;
        introductionLayout = null;
        conclusionLayout = null;
        emailLayout = null;
        bccSelfSwitch = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        nameLayout = view.findViewById(R.id.et_name);
        introductionLayout = view.findViewById(R.id.et_introduction);
        conclusionLayout = view.findViewById(R.id.et_conclusion);
        emailLayout = view.findViewById(R.id.et_email);
        bccSelfSwitch = view.findViewById(R.id.sw_bcc_self);

        nameLayout.setOnValueChangedListener(this);
        introductionLayout.setOnValueChangedListener(this);
        conclusionLayout.setOnValueChangedListener(this);
        emailLayout.setOnValueChangedListener(this);
        bccSelfSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        // The name input is disabled whatever the read-only state is. This matches onValueChanged,
        // which has no branch that copies the name back.
        nameLayout.setEnabled(false);
        introductionLayout.setEnabled(!readonly);
        conclusionLayout.setEnabled(!readonly);
        emailLayout.setEnabled(!readonly);
        bccSelfSwitch.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // Only introduction, conclusion and email errors are shown. An error with any other name,
        // including one for the name field, is not displayed here.
        final String text = error.getDisplayText(requireContext());
        if (error.hasName("introduction"))
            introductionLayout.setError(text);
        else if (error.hasName("conclusion"))
            conclusionLayout.setError(text);
        else if (error.hasName("email"))
            emailLayout.setError(text);
    }

    @Override
    public void onCheckedChanged(CompoundButton sender, boolean checked) {
        // Check changes that arrive while filling is set return early, without writing to the data
        // and without calling onDataChanged.
        if (filling) return;
        // The BCC flag is written only when the sender is the switch and data is loaded.
        // onDataChanged still runs for any other sender.
        if (sender == bccSelfSwitch && viewModel.getData() != null) {
            viewModel.getData().setBccSelf(checked);
        }
        onDataChanged();
    }

    @Override
    public void onValueChanged(View sender, Object oldValue) {
        // Three inputs are copied back when data is loaded. A change from the name input falls
        // through and is only reported through onDataChanged.
        if (sender == introductionLayout && viewModel.getData() != null) {
            viewModel.getData().setIntroduction(introductionLayout.getValue());
        } else if (sender == conclusionLayout && viewModel.getData() != null) {
            viewModel.getData().setConclusion(conclusionLayout.getValue());
        } else if (sender == emailLayout && viewModel.getData() != null) {
            viewModel.getData().setEmail(emailLayout.getValue());
        }
        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_text_module_fragment;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTextModuleFragment";
    }

    @Override
    protected Class<SettingsTextModuleViewModel> getViewModelClass() {
        return SettingsTextModuleViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }

    @Override
    protected Bundle getInitialBundle() {
        // The fragment starts with the reload result from BaseFragment.FragmentResults as its
        // initial bundle.
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected int getSaveActionId() {
        // Ties the action_save item in menu_item to the base class's save handling, which leads to
        // onValidated.
        return R.id.action_save;
    }

    @Override
    protected void onValidated() {
        // Saving runs in the background, matching the background load in loadData.
        viewModel.saveInBackground();
    }
}
