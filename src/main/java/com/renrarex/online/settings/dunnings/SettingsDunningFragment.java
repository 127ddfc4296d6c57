/*
 * Edit screen for one dunning level. loadData either creates a new level or loads an existing one,
 * and onDataLoaded copies its fields into the views. After that, each view edit goes back into the
 * view model's level through onValueChanged or onCheckedChanged, and each edit ends with
 * onDataChanged. When the save menu item passes the base class's validation step, onValidated
 * starts the save. Field errors come back through onFieldError, which matches each error to an
 * input by name. The view references are valid only between onFragmentInit and clearViews.
 */
package com.renrarex.online.settings.dunnings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.inputLayout.CurrencyInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.IntegerInputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;
import app.dunning.DunningConditionViewModel;
import app.dunning.DunningLevel;

public class SettingsDunningFragment extends ItemFragment<DunningConditionViewModel, DunningLevel>
        implements InputLayout.ValueChangedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onFragmentInit and set back to null in clearViews, so these fields hold views only
     * while the layout is shown.
     */
    private StringInputLayout labelInput;
    private IntegerInputLayout daysTillAlertInput;
    private CurrencyInputLayout chargeInput;
    private SwitchMaterial activeSwitch;
    private MultiLineInputLayout introductionInput;
    private MultiLineInputLayout conclusionInput;
    private MultiLineInputLayout emailInput;

    @Override
    protected Class<DunningConditionViewModel> getViewModelClass() {
        return DunningConditionViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_dunning_fragment;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        this.labelInput = view.findViewById(R.id.et_label);
        this.daysTillAlertInput = view.findViewById(R.id.et_days_till_alert);
        this.chargeInput = view.findViewById(R.id.et_charge);
        this.activeSwitch = view.findViewById(R.id.sw_active);
        this.introductionInput = view.findViewById(R.id.et_introduction);
        this.conclusionInput = view.findViewById(R.id.et_conclusion);
        this.emailInput = view.findViewById(R.id.et_email);

        this.labelInput.setOnValueChangedListener(this);
        this.daysTillAlertInput.setOnValueChangedListener(this);
        this.chargeInput.setOnValueChangedListener(this);
        this.activeSwitch.setOnCheckedChangeListener(this);
        this.introductionInput.setOnValueChangedListener(this);
        this.conclusionInput.setOnValueChangedListener(this);
        this.emailInput.setOnValueChangedListener(this);
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        // The references are rebuilt in onFragmentInit, so clearing them here keeps the fragment
        // from holding views it no longer shows.
        this.labelInput = null;
        this.daysTillAlertInput = null;
        this.chargeInput = null;
        this.activeSwitch = null;
        this.introductionInput = null;
        this.conclusionInput = null;
        this.emailInput = null;
    }

    @Override
    protected void loadData() {
        // An empty data id means no existing level was chosen, so a new one is created; any other
        // id loads that level.
        if (this.viewModel.getDataId().isEmpty()) {
            this.viewModel.startCreate();
        } else {
            this.viewModel.startLoad();
        }
    }

    @Override
    protected void onDataLoaded(Action action, DunningLevel data) {
        super.onDataLoaded(action, data);

        // The base class handles the result first, then each view is set from the loaded level.
        this.labelInput.setValue(data.getLabel());
        this.daysTillAlertInput.setValue(data.getDaysTillAlert());
        this.chargeInput.setValue(data.getCharge());
        this.activeSwitch.setChecked(data.isActive());
        this.introductionInput.setValue(data.getIntroduction());
        this.conclusionInput.setValue(data.getConclusion());
        this.emailInput.setValue(data.getEmail());
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);

        // The switch and all six inputs follow the same flag, so no field stays editable while the
        // base class locks the form.
        this.labelInput.setEnabled(!readonly);
        this.daysTillAlertInput.setEnabled(!readonly);
        this.chargeInput.setEnabled(!readonly);
        this.activeSwitch.setEnabled(!readonly);
        this.introductionInput.setEnabled(!readonly);
        this.conclusionInput.setEnabled(!readonly);
        this.emailInput.setEnabled(!readonly);
    }

    @Override
    protected int getSaveMenuId() {
        return R.id.action_save;
    }

    @Override
    protected void onValidated() {
        // Runs after the base class's validation step. The view model saves the level it holds,
        // which the listeners below have kept in step with the views.
        this.viewModel.startSave();
    }

    @Override
    protected void onFieldError(FieldError error) {
        // The else-if chain puts the message on at most one input; an error whose name matches no
        // input is dropped with no message shown.
        String message = error.getDisplayText(requireContext());

        if (error.hasName("daysTillAlert")) {
            this.daysTillAlertInput.setError(message);
        }
        else if (error.hasName("label")) {
            this.labelInput.setError(message);
        }
        else if (error.hasName("charge")) {
            this.chargeInput.setError(message);
        }
        else if (error.hasName("introduction")) {
            this.introductionInput.setError(message);
        }
        else if (error.hasName("conclusion")) {
            this.conclusionInput.setError(message);
        }
        else if (error.hasName("email")) {
            this.emailInput.setError(message);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //  Ignore changes fired while the data is being bound to the views.
        if (this.filling) {
            return;
        }

        // Only the active switch is mapped, and the level is updated only when the view model
        // holds one, but onDataChanged runs either way.
        if (buttonView == this.activeSwitch) {
            if (this.viewModel.getData() != null) {
                this.viewModel.getData().setActive(isChecked);
            }
        }

        this.onDataChanged();
    }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    public void onValueChanged(View sender, Object value) {
        // Each sender is matched to its field and copied into the view model's level when one is
        // loaded; onDataChanged runs for every event, whether or not a sender matched.
        if (sender == this.labelInput) {
            if (this.viewModel.getData() != null) {
                this.viewModel.getData().setLabel(this.labelInput.getValue());
            }
        }
        else if (sender == this.daysTillAlertInput) {
            if (this.viewModel.getData() != null) {
                // An empty days field gives null and is stored as 0; for example, clearing "14"
                // sets daysTillAlert to 0.
                this.viewModel.getData().setDaysTillAlert(this.daysTillAlertInput.getValue() == null ? 0 : this.daysTillAlertInput.getValue().intValue());
            }
        }
        else if (sender == this.chargeInput) {
            if (this.viewModel.getData() != null) {
                // Likewise an empty charge is stored as 0.0 rather than passed on as null.
                this.viewModel.getData().setCharge(this.chargeInput.getValue() == null ? 0.0 : this.chargeInput.getValue().doubleValue());
            }
        }
        else if (sender == this.introductionInput) {
            if (this.viewModel.getData() != null) {
                this.viewModel.getData().setIntroduction(this.introductionInput.getValue());
            }
        }
        else if (sender == this.conclusionInput) {
            if (this.viewModel.getData() != null) {
                this.viewModel.getData().setConclusion(this.conclusionInput.getValue());
            }
        }
        else if (sender == this.emailInput) {
            if (this.viewModel.getData() != null) {
                this.viewModel.getData().setEmail(this.emailInput.getValue());
            }
        }

        this.onDataChanged();
    }

    @Override
    protected String getLogTag() {
        return "SettingsDunningFragment";
    }
}
