/*
 * Asks the cashier to confirm leaving the cash register on a yes/no screen. "Yes" calls the base
 * class navigateBack directly and skips the register navigator. "No" and the back press first try
 * to step back one screen in the navigator.
 */
package com.renrarex.online.cashRegister.exit;

import android.os.Bundle;
import android.view.View;

import app.cashregister4.CashRegisterViewModel;
import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseFragment;
import ui.helpers.ViewModelHelper;
import app.util.GuiUtils;

public class ExitFragment extends BaseFragment implements View.OnClickListener {
    private CashRegisterViewModel viewModel;

    @Override
    public void navigateBack() {
        if (!viewModel.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_choice_yes_no;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        GuiUtils.setOnClickById(view, R.id.tv_yes, this);
        GuiUtils.setOnClickById(view, R.id.tv_no, this);
        GuiUtils.setTextById(view, R.id.tv_message, R.string.cash_register_exit_message);
        // Puts the exit title into the shared register model.
        viewModel.setSearchQuery(getString(R.string.cash_register_exit_title));
    }

    @Override
    public void onClick(View view) {
        // Any view other than yes counts as declining.
        if (view.getId() == R.id.tv_yes) {
            super.navigateBack();
        } else {
            navigateBack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the view exists. navigateBack depends on it.
        viewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
    }
}
