/*
 * Edits one numbering scheme made of a prefix, a date part, a zero-padded counter with a start
 * value, and a suffix, and shows a live preview of the result. onFragmentInit finds the inputs and
 * registers this fragment as their change listener. Each edit is written straight into the view
 * model's Numeration, and onDataChanged then redraws the preview. onDataLoaded fills the inputs
 * and rebuilds the counter-length choices, which depend on the date part's length because the two
 * together may have at most 10 digits. After the base class validates the form, onValidated starts
 * the view model's save.
 */
package com.renrarex.online.settings.moreSettings.numeration;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.IntegerEditText;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.SelectIntegerInputLayout;
import com.renrarex.online.core.components.inputLayout.SelectStringInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;

import app.settings.numeration.SettingsNumerationViewModel;
import app.settings.numeration.Numeration;

public class SettingsNumerationFragment extends ItemFragment<SettingsNumerationViewModel, Numeration> implements InputLayout.ValueChangedListener,CustomBaseEditText.OnValueChangedListener {
    private StringInputLayout prefixInput;
    private SelectStringInputLayout datePartInput;
    private SelectIntegerInputLayout counterLengthInput;
    private StringInputLayout suffixInput;
    /**
     * Preview texts filled by updatePreview; the counter part of the preview is startNumberInput,
     * whose length updatePreview sets.
     */
    private TextView previewPrefix;
    private TextView previewDatePart;
    private IntegerEditText startNumberInput;
    private TextView previewSuffix;

    @Override
    public void onValueChanged(View view, Object value) {
        if (view == prefixInput && viewModel.getData() != null) {
            viewModel.getData().setPrefix(prefixInput.getValue());
        } else if (view == suffixInput && viewModel.getData() != null) {
            viewModel.getData().setSuffix(suffixInput.getValue());
        } else if (view == datePartInput && viewModel.getData() != null && datePartInput.getValue() != null) {
            viewModel.getData().setDatePart(datePartInput.getValue().getValue());
            updateCounterLength(viewModel.getData());
        } else if (view == counterLengthInput && viewModel.getData() != null && counterLengthInput.getValue() != null) {
            viewModel.getData().setCounterLength(counterLengthInput.getValue().getValue());
        }
        onDataChanged();
    }

    @Override
    public void onValueChanged(TextInputEditText view, boolean value) {
        if (view == startNumberInput && viewModel.getData() != null) {
            viewModel.getData().setStartValue(startNumberInput.getValue().intValue());
        }
        onDataChanged();
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        prefixInput = null;
        datePartInput = null;
        counterLengthInput = null;
        suffixInput = null;
        previewPrefix = null;
        previewDatePart = null;
        startNumberInput = null;
        previewSuffix = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        prefixInput = view.findViewById(R.id.et_prefix);
        datePartInput = view.findViewById(R.id.et_date_part);
        counterLengthInput = view.findViewById(R.id.et_counter_length);
        suffixInput = view.findViewById(R.id.et_suffix);
        previewPrefix = view.findViewById(R.id.tv_preview_prefix);
        previewDatePart = view.findViewById(R.id.tv_preview_date_part);
        startNumberInput = view.findViewById(R.id.et_start_number);
        previewSuffix = view.findViewById(R.id.tv_preview_suffix);

        prefixInput.setOnValueChangedListener(this);
        suffixInput.setOnValueChangedListener(this);
        datePartInput.setOnValueChangedListener(this);
        // Date part choices come from the view model once; counter-length choices are set later in
        // updateCounterLength because they depend on the chosen date part.
        datePartInput.setValues(viewModel.buildDateItems(requireContext()));
        datePartInput.setDialogTitle(getString(R.string.settings_numeration_date_part));
        startNumberInput.setOnValueChangedListener(this);
        // Pads the start number with leading zeros up to the length that updatePreview sets from
        // the counter length.
        startNumberInput.setFillUp("0");
        counterLengthInput.setOnValueChangedListener(this);
        counterLengthInput.setDialogTitle(getString(R.string.settings_numeration_counter_length));
    }

    /**
     * Keeps the counter-length selector in step with the date part. The choice list is rebuilt,
     * and an over-long counter is cut, only when the new maximum differs from
     * viewModel.getCounterMax(). For example, an 8-character date part gives a maximum of 2, so a
     * counter length of 5 becomes 2. The selector is then set to the stored length if it is empty
     * or shows a different one.
     */
    private void updateCounterLength(Numeration numeration) {
        // date part and counter together have at most 10 digits
        int max = 10 - numeration.getDatePart().length();
        if (max != viewModel.getCounterMax()) {
            counterLengthInput.setValues(viewModel.buildCounterLengthItems(getContext(), numeration.getDatePart().length()));
            if (max < numeration.getCounterLength()) {
                numeration.setCounterLength(max);
            }
        }
        if (counterLengthInput.getValue() == null || numeration.getCounterLength() != counterLengthInput.getValue().getValue()) {
            counterLengthInput.setValue(numeration.getCounterLength());
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (viewModel.getData() != null) {
            updatePreview(viewModel.getData());
        }
    }

    private void updatePreview(Numeration numeration) {
        previewPrefix.setText(numeration.getPrefix());
        // Formats today's date as "yyyyMMdd" and keeps as many leading characters as the date part
        // has. For example, a length of 4 shows only the year. An empty date part hides the view.
        previewDatePart.setText(DateTimeUtils.format(false, "yyyyMMdd", System.currentTimeMillis()).substring(0, numeration.getDatePart().length()));
        previewDatePart.setVisibility(numeration.getDatePart().isEmpty() ? View.GONE : View.VISIBLE);
        // The counter length decides how many digits the start number field shows, filled with the
        // leading zeros set in onFragmentInit.
        startNumberInput.setLength(numeration.getCounterLength());
        previewSuffix.setText(numeration.getSuffix());
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        prefixInput.setEnabled(!readonly);
        datePartInput.setEnabled(!readonly);
        counterLengthInput.setEnabled(!readonly);
        suffixInput.setEnabled(!readonly);
        startNumberInput.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError fieldError) {
        String message = fieldError.getDisplayText(requireContext());
        if (fieldError.hasName("prefix")) {
            prefixInput.setError(message);
        } else if (fieldError.hasName("suffix")) {
            suffixInput.setError(message);
        }
    }

    @Override
    protected void onDataLoaded(Action action, Numeration item) {
        super.onDataLoaded(action, item);
        prefixInput.setValue(item.getPrefix());
        datePartInput.setValue(item.getDatePart());
        suffixInput.setValue(item.getSuffix());
        startNumberInput.setValue(item.getStartValue());
        updateCounterLength(item);
        updatePreview(item);
    }

    @Override
    protected String getLogTag() {
        return "SettingsNumerationFragment";
    }

    @Override
    protected Class<SettingsNumerationViewModel> getViewModelClass() {
        return SettingsNumerationViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_numeration_fragment;
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected int getSaveActionId() {
        return R.id.action_save;
    }

    @Override
    protected void onValidated() {
        // Runs only after the base class has validated the form; the save is left to the view
        // model.
        viewModel.startSave();
    }
}
