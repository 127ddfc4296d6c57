/*
 * Lets the user switch OCR on or off for document scanning. The setting lives in a
 * DocumentScanSettings record that DocumentScanViewModel loads and saves asynchronously, using the
 * fragment's current Context. The single switch is filled from the data on load, disabled in
 * read-only mode, and its changes are written back and reported through onDataChanged.
 */
package com.renrarex.online.settings.documentScan;

import android.view.View;
import android.widget.CompoundButton;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;
import app.settings.documentscan.DocumentScanSettings;
import app.settings.documentscan.DocumentScanViewModel;

public class SettingsDocumentScanFragment extends SettingsItemFragment<DocumentScanViewModel, DocumentScanSettings>
        implements CompoundButton.OnCheckedChangeListener {

    private SwitchMaterial ocrSwitch;

    @Override
    protected void onDataLoaded(Action action, DocumentScanSettings data) {
        super.onDataLoaded(action, data);

        ocrSwitch.setChecked(data.getUseOcr());
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        ocrSwitch = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        ocrSwitch = view.findViewById(R.id.sw_use_ocr);
        // The fragment listens to the switch directly, since it is a CompoundButton and not an
        // InputLayout.
        ocrSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean isReadOnly) {
        super.onFragmentReadonly(isReadOnly);

        ocrSwitch.setEnabled(!isReadOnly);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checks made while the inherited filling flag is set are ignored: nothing is written and
        // onDataChanged is not called.
        if (!filling) {
            if (button == ocrSwitch) {
                // The new state is read back from the switch rather than from the checked
                // argument. Both refer to the same button here.
                viewModel.getData().setUseOcr(ocrSwitch.isChecked());
            }

            onDataChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_document_scan_fragment;
    }

    @Override
    protected String getLogTag() {
        return "SettingsDocumentScanFragment";
    }

    @Override
    protected Class<DocumentScanViewModel> getViewModelClass() {
        return DocumentScanViewModel.class;
    }

    @Override
    protected void loadData() {
        // getContext returns null once the fragment is detached. Both calls pass it to the view
        // model unchanged.
        viewModel.loadAsync(getContext());
    }

    @Override
    protected void onValidated() {
        viewModel.saveAsync(getContext());
    }
}
