/*
 * Yes/no prompt for clearing the current receipt, reached through the RECEIPT_CLEAR screen. Both
 * answers pop the controller's navigator once; only yes first calls startNewItem.
 */
package com.renrarex.online.cashRegister.receipt.clear;

import android.os.Bundle;
import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseFragment;

import app.cashregister4.CashRegisterViewModel;
import ui.helpers.ViewModelHelper;
import app.util.GuiUtils;

public class ReceiptClearFragment extends BaseFragment implements View.OnClickListener {

    private CashRegisterViewModel controller;


    @Override
    public void navigateBack() {
        // Back is passed on only when the navigator has no screen to go back to.
        if (!controller.getNavigator().backOnce())
            super.navigateBack();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_choice_yes_no;
    }


    @Override
    protected void initViews(View v) {
        super.initViews(v);

        v.findViewById(R.id.tv_yes).setOnClickListener(this);
        v.findViewById(R.id.tv_no).setOnClickListener(this);

        // The prompt asks about clearing, while the clear title goes to setSearchQuery below.
        GuiUtils.setTextById(v, R.id.tv_message, R.string.cash_register_receipt_clear_ask);

        controller.setSearchQuery(getString(R.string.cash_register_receipt_clear));
    }


    @Override
    public void onClick(View v) {
        // Any click other than tv_yes counts as no.
        if (v.getId() == R.id.tv_yes) {
            controller.startNewItem();
        }

        // Runs for both answers, so the prompt always closes after one tap.
        controller.getNavigator().backOnce();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = ViewModelHelper.getCustomerViewModel(requireParentFragment());
    }

}
