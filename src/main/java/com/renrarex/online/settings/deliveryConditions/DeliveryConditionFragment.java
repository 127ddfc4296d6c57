/*
 * Edits a single delivery condition (its name, delivery days and text) as an ItemFragment backed
 * by DeliveryConditionEditViewModel. loadData creates a new item when the view model's data id is
 * empty and loads the stored one otherwise. The layouts are filled in onDataLoaded, and edits flow
 * back through onValueChanged into the view model's data. The save entry of the item menu leads to
 * onValidated, which hands the item to the view model's save.
 */
package com.renrarex.online.settings.deliveryConditions;

import android.os.Bundle;
import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.IntegerInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.contract2.FieldError;
import app.model2.DeliveryConditionItem;
import app.deliverycondition.DeliveryConditionEditViewModel;

public class DeliveryConditionFragment extends ItemFragment<DeliveryConditionEditViewModel, DeliveryConditionItem>
        implements InputLayout.ValueChangedListener {

    private StringInputLayout nameLayout;
    private IntegerInputLayout deliveryDaysLayout;
    private StringInputLayout textLayout;

    @Override
    protected void onDataLoaded(Action action, DeliveryConditionItem data) {
        super.onDataLoaded(action, data);

        nameLayout.setValue(data.getName());
        textLayout.setValue(data.getText());
        // Each setter takes the record's value as it is, including deliveryDays.
        deliveryDaysLayout.setValue(data.getDeliveryDays());
    }

    @Override
    protected void clearViews() {
        super.clearViews();

        // Releases the three view references. onFragmentInit must run again before the other
        // callbacks touch these fields.
        nameLayout = null;
        deliveryDaysLayout = null;
        textLayout = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        nameLayout = view.findViewById(R.id.et_name);
        textLayout = view.findViewById(R.id.et_text);
        deliveryDaysLayout = view.findViewById(R.id.et_delivery_days);

        nameLayout.setOnValueChangedListener(this);
        textLayout.setOnValueChangedListener(this);
        deliveryDaysLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean isReadOnly) {
        super.onFragmentReadonly(isReadOnly);

        // Read-only mode disables all three inputs.
        nameLayout.setEnabled(!isReadOnly);
        textLayout.setEnabled(!isReadOnly);
        deliveryDaysLayout.setEnabled(!isReadOnly);
    }

    @Override
    protected void onFieldError(FieldError error) {
        // Only name and deliveryDays errors are routed. textLayout has no branch, so an error
        // named "text" sets nothing here.
        String message = error.getDisplayText(requireContext());

        if (error.hasName("name")) {
            nameLayout.setError(message);
        }
        else if (error.hasName("deliveryDays")) {
            deliveryDaysLayout.setError(message);
        }
    }

    @Override
    public void onValueChanged(View view, Object extra) {
        // A null sender or missing data returns before onDataChanged, so no change is reported
        // until the item has been loaded or created.
        if (view == null || viewModel.getData() == null) {
            return;
        }

        if (view == nameLayout) {
            viewModel.getData().setName(nameLayout.getValue());
        }
        else if (view == textLayout) {
            viewModel.getData().setText(textLayout.getValue());
        }
        else if (view == deliveryDaysLayout && deliveryDaysLayout.getValue() != null) {
            viewModel.getData().setDeliveryDays(deliveryDaysLayout.getValue());
        }

        onDataChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_delivery_condition_fragment;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected String getLogTag() {
        return "RalroNiaFragment";
    }

    @Override
    protected Class<DeliveryConditionEditViewModel> getViewModelClass() {
        return DeliveryConditionEditViewModel.class;
    }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected void loadData() {
        // An empty id, which DeliveryConditionsFragment passes when adding a new entry, means
        // create. Any other id loads that stored item.
        if (viewModel.getDataId().isEmpty()) {
            viewModel.create();
        }
        else {
            viewModel.load();
        }
    }

    @Override
    protected int getSaveActionId() {
        // Names the entry in R.menu.menu_item that the base class treats as save.
        return R.id.action_save;
    }

    @Override
    protected void onValidated() {
        viewModel.save();
    }
}
