/*
 * Shows two switches that decide whether invoices and offers are attached, backed by
 * AttachmentSettings in the view model. Views are bound in onFragmentInit, set from loaded data in
 * onDataLoaded and released in clearViews. Each user toggle writes into the view model's data and
 * reports a change, and onValidated starts the save.
 */
package com.renrarex.online.settings.attachments;

import android.view.View;
import android.widget.CompoundButton;

import app.attachments.AttachmentSettings;
import app.attachments.AttachmentSettingsViewModel;
import app.contract2.Action;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsAttachmentsFragment
    extends SettingsItemFragment<AttachmentSettingsViewModel, AttachmentSettings>
    implements CompoundButton.OnCheckedChangeListener
{
    private SwitchMaterial sw_attach_invoice;
    private SwitchMaterial sw_attach_offer;

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_attachments_fragment;
    }

    @Override
    protected void onDataLoaded(Action action, AttachmentSettings settings) {
        super.onDataLoaded(action, settings);
        // setChecked calls the registered onCheckedChanged listener when the state changes; that
        // handler does nothing while filling is true.
        sw_attach_invoice.setChecked(settings.getAttachInvoice());
        sw_attach_offer.setChecked(settings.getAttachOffer());
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        sw_attach_invoice = null;
        sw_attach_offer = null;
    }

    @Override
    protected void onFragmentInit(View v) {
        super.onFragmentInit(v);
        sw_attach_invoice = v.findViewById(R.id.sw_attach_invoice);
        sw_attach_offer = v.findViewById(R.id.sw_attach_offer);
        sw_attach_invoice.setOnCheckedChangeListener(this);
        sw_attach_offer.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        sw_attach_invoice.setEnabled(!readonly);
        sw_attach_offer.setEnabled(!readonly);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // While filling is true nothing is written and no change is reported. Otherwise the
        // matching flag is copied from isChecked, and onDataChanged runs once, even for a button
        // other than these two switches.
        if (!filling) {
            if (v == sw_attach_invoice) {
                viewModel.getData().setAttachInvoice(isChecked);
            } else if (v == sw_attach_offer) {
                viewModel.getData().setAttachOffer(isChecked);
            }
            onDataChanged();
        }
    }

    @Override
    protected Class<AttachmentSettingsViewModel> getViewModelClass() {
        return AttachmentSettingsViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "SettingsAttachmentsFragment";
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
