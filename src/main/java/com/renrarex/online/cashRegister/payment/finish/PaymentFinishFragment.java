/*
 * Final screen after a payment or a cancellation. It loads the outcome in the background, shows a
 * success or charge message with the gross amount, offers printing, and has a button that leaves
 * the payment tree. showResult picks the title and charge text depending on whether the data came
 * from a record or from JSON. It also runs on error, so the result is shown next to the error.
 * Each fill shows the queued message ids from getSelectedIds and getOtherIds as snackbars, then
 * clears both lists.
 */
package com.renrarex.online.cashRegister.payment.finish;

import android.view.View;
import android.widget.TextView;

import app.ui.SnackbarHelper;

import app.util.CurrencyUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;

import app.payment3.PaymentFinishData;
import app.payment3.PaymentFinishViewModel;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import app.log.AppLog;

import ui.helpers.ViewModelHelper;

public class PaymentFinishFragment
        extends BaseDataFragment<PaymentFinishViewModel, PaymentFinishData> {
    private CashRegisterViewModel titleHost;
    private TextView chargeText;
    private TextView printButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_payment_finish;
    }

    @Override
    protected Class<PaymentFinishViewModel> getViewModelClass() {
        return PaymentFinishViewModel.class;
    }

    @Override
    protected void loadData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PaymentFinishFragment", String.format("dataLoad() => state: %s", viewModel.getValue()));
        }
        // titleHost is passed into the background load, so createViewModel must already have set
        // it.
        viewModel.loadInBackground(requireContext(), titleHost, getArguments());
    }

    @Override
    public void navigateBack() {
        // Goes back to the screen before the payment tree (1000); the base back runs when there is none.
        if (!titleHost.getNavigator().backToTree(1000)) {
            super.navigateBack();
        }
    }

    @Override
    protected void showError(String errorMessage) {
        // The current result is repainted before the base error display runs.
        showResult(viewModel.getValue());
        super.showError(errorMessage);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        chargeText = view.findViewById(R.id.tv_charge_amount);
        printButton = (TextView) GuiUtils.setOnClickById(view, R.id.tv_print, this);
        GuiUtils.setOnClickById(view, R.id.tv_apply, this);
        // The charge amount and the print button stay hidden until a fill supplies data.
        chargeText.setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
        titleHost.setSearchQuery(getString(R.string.cash_register_payment_finish_prepare));
    }

    private void showResult(PaymentFinishData data) {
        // Charge is hidden first on every call. A record with totalGross 12.5 shows the charge
        // title and amount; a total of 0.0 or less shows only the success title.
        chargeText.setVisibility(View.GONE);
        if (data.isFromRecord()) {
            if (data.getTotalGross() > 0.0) {
                titleHost.setSearchQuery(getString(R.string.cash_register_payment_cash_charge));
                chargeText.setText(CurrencyUtils.formatGrouped(data.getTotalGross(), true));
                chargeText.setVisibility(View.VISIBLE);
            } else {
                titleHost.setSearchQuery(getString(R.string.cash_register_payment_succeed));
            }
        } else if (data.isFromJson()) {
            // JSON data first gets the cancellation-succeeded title, which is replaced by the
            // cancellation-charge title when totalGross is above 0.0; data from neither source
            // keeps the earlier title.
            titleHost.setSearchQuery(getString(R.string.cash_register_cancellation_succeed));
            if (data.getTotalGross() > 0.0) {
                titleHost.setSearchQuery(getString(R.string.cash_register_payment_cancellation_charge));
                chargeText.setText(CurrencyUtils.formatGrouped(data.getTotalGross(), true));
                chargeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDataFill(String what, PaymentFinishData data) {
        showResult(data);
        // The print label is built from the data's storno title and is shown only after a fill.
        printButton.setText(getString(R.string.cash_register_print_title, data.getStornoTitle()));
        printButton.setVisibility(View.VISIBLE);
        for (int resourceMessage : viewModel.getSelectedIds()) {
            SnackbarHelper.showMessage(requireActivity(), getString(resourceMessage));
        }
        // Clearing after display keeps a later fill from showing the same messages again.
        viewModel.getSelectedIds().clear();
        for (int otherId : viewModel.getOtherIds()) {
            SnackbarHelper.showInfo(requireActivity(), getString(otherId));
        }
        viewModel.getOtherIds().clear();
        super.onDataFill(what, data);
    }

    @Override
    protected PaymentFinishViewModel createViewModel() {
        titleHost = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        return super.createViewModel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_apply) {
            navigateBack();
        } else if (view == printButton) {
            // The result of this next call is ignored, unlike elsewhere; a refused print screen
            // leaves the user here.
            titleHost.getNavigator().next(Screen.PRINT, viewModel.getDocumentRequest().toBundle());
        }
    }
}
