/*
 * Lets the user choose whether prices default to gross or net, using two radio buttons backed by
 * one useNetAsDefault flag. onDataLoaded checks exactly one button from the flag. A click on
 * either button sets the flag in the loaded TaxSettings and reports the edit, and any other click
 * goes to the base class. Saving starts in onValidated after validation passes.
 */
package com.renrarex.online.settings.tax.price;

import android.view.View;

import app.contract2.Action;
import app.settings.tax.TaxPriceViewModel;
import app.settings.tax.TaxSettings;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsTaxPriceFragment
        extends SettingsItemFragment<TaxPriceViewModel, TaxSettings>
{
    private MaterialRadioButton grossButton;
    private MaterialRadioButton netButton;

    @Override
    protected void onDataLoaded(Action action, TaxSettings data) {
        super.onDataLoaded(action, data);
        // The buttons are complementary. For example, useNetAsDefault true checks net and unchecks
        // gross, and false does the reverse.
        grossButton.setChecked(!data.getUseNetAsDefault());
        netButton.setChecked(data.getUseNetAsDefault());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        grossButton = null;
        netButton = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        // Both buttons register this fragment as the click listener, and clicks arrive in
        // onViewClick.
        grossButton = (MaterialRadioButton) new ViewHelper(view, R.id.rb_gross)
                .setOnClickListener(this)
                .getView();
        netButton = (MaterialRadioButton) new ViewHelper(view, R.id.rb_net)
                .setOnClickListener(this)
                .getView();
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        grossButton.setEnabled(!readonly);
        netButton.setEnabled(!readonly);
    }

    /**
     * Clicks are handled here rather than in onClick. blockId is used only by the base
     * implementation.
     */
    @Override
    public void onViewClick(int blockId, View v) {
        if (v == grossButton) {
            // The flag is written directly into the view model's TaxSettings, and onDataChanged
            // then reports the edit.
            viewModel.getData().setUseNetAsDefault(false);
            onDataChanged();
        } else if (v == netButton) {
            viewModel.getData().setUseNetAsDefault(true);
            onDataChanged();
        } else {
            // Clicks on any view other than the two buttons keep the base class behaviour.
            super.onViewClick(blockId, v);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_tax_price_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsTaxPriceFragment";
    }

    @Override
    protected Class<TaxPriceViewModel> getViewModelClass() {
        return TaxPriceViewModel.class;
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
