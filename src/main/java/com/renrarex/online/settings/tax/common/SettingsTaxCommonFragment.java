/*
 * Edits the taxation mode with three radio buttons mapped onto two TaxCommon flags, small business
 * and target taxation. onDataLoaded checks buttons from the flags. A click writes the matching
 * flag pair through setTaxation and reports the edit with onDataChanged. Once validation passes,
 * onValidated starts the save. The button fields are valid between onFragmentInit and clearViews.
 */
package com.renrarex.online.settings.tax.common;

import android.view.View;

import app.contract2.Action;
import taxcommon.TaxCommon;
import taxcommon.TaxCommonViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsTaxCommonFragment
        extends SettingsItemFragment<TaxCommonViewModel, TaxCommon>
{
    private MaterialRadioButton targetTaxationButton;
    private MaterialRadioButton actualTaxationButton;
    private MaterialRadioButton smallBusinessButton;

    @Override
    protected void onDataLoaded(Action action, TaxCommon data) {
        super.onDataLoaded(action, data);
        // Small business takes precedence. (small=false, target=true) checks target taxation,
        // (false, false) checks actual taxation, and (true, false) checks small business. When
        // both flags are true, none of the three buttons is checked.
        targetTaxationButton.setChecked(!data.isSmallBusiness() && data.isTargetTaxation());
        actualTaxationButton.setChecked(!data.isSmallBusiness() && !data.isTargetTaxation());
        smallBusinessButton.setChecked(data.isSmallBusiness() && !data.isTargetTaxation());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        targetTaxationButton = null;
        actualTaxationButton = null;
        smallBusinessButton = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        // ViewHelper registers this fragment as the click listener and returns the found view,
        // which is cast to a radio button.
        targetTaxationButton = (MaterialRadioButton) new ViewHelper(view, R.id.rb_target_taxation)
                .setOnClickListener(this)
                .getView();
        actualTaxationButton = (MaterialRadioButton) new ViewHelper(view, R.id.rb_actual_taxation)
                .setOnClickListener(this)
                .getView();
        smallBusinessButton = (MaterialRadioButton) new ViewHelper(view, R.id.rb_small_business)
                .setOnClickListener(this)
                .getView();
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        // Read-only mode disables all three buttons together, so the mode cannot change without
        // the save path.
        targetTaxationButton.setEnabled(!readonly);
        actualTaxationButton.setEnabled(!readonly);
        smallBusinessButton.setEnabled(!readonly);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first. onDataChanged below is called for every click that
        // reaches this method, not only for the three buttons.
        super.onClick(view);
        if (view == targetTaxationButton) {
            // Arguments are small business first, then target taxation, matching onDataLoaded, so
            // each button writes the flag pair that checks it again on reload.
            viewModel.setTaxation(false, true);
        } else if (view == actualTaxationButton) {
            viewModel.setTaxation(false, false);
        } else if (view == smallBusinessButton) {
            viewModel.setTaxation(true, false);
        }
        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_tax_common_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTaxCommonFragment";
    }

    @Override
    protected Class<TaxCommonViewModel> getViewModelClass() {
        return TaxCommonViewModel.class;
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
