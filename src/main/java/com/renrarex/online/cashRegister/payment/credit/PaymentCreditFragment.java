/*
 * Confirms a cashless payment: it shows the total to pay, calls the view model's pay when apply is
 * tapped, and then forwards the result to the finish screen. It shares CashPaymentViewModel and
 * PaymentData with the cash screen but has no amount entry. The title names the credit method
 * taken from the parent's receipt state.
 */
package com.renrarex.online.cashRegister.payment.credit;

import android.view.View;
import android.widget.TextView;

import app.payment2.CashPaymentViewModel;
import app.payment2.PaymentData;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;

import app.util.GuiUtils;

import app.log.AppLog;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import app.payment3.PaymentFinishData;

import ui.helpers.ViewModelHelper;

public class PaymentCreditFragment
        extends BaseDataFragment<CashPaymentViewModel, PaymentData> {
    private CashRegisterViewModel titleHost;
    private TextView payAmountText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_payment_cashless;
    }

    @Override
    protected Class<CashPaymentViewModel> getViewModelClass() {
        return CashPaymentViewModel.class;
    }

    @Override
    protected void loadData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PaymentCreditFragment", String.format("dataLoad() => state: %s", viewModel.getValue()));
        }
        // The payment is reloaded from the arguments on every load, even if the view model already
        // holds one.
        viewModel.loadPayment(getArguments());
    }

    @Override
    public void navigateBack() {
        if (!titleHost.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        payAmountText = view.findViewById(R.id.tv_pay_amount);
        GuiUtils.setOnClickById(view, R.id.tv_apply, this);
        // The credit name is read once, when the views are set up, from the parent's receipt state
        // value.
        titleHost.setSearchQuery(getString(R.string.cash_register_payment_pay_cashless, titleHost.getReceiptState().getValue().getCreditName()));
    }

    protected void tryFinish() {
        // The current PaymentData is wrapped for the finish screen; if the navigator refuses the
        // step, the fragment goes back instead.
        if (!titleHost.getNavigator().next(Screen.PAYMENT_FINISH, new PaymentFinishData(viewModel.getValue()).toBundle())) {
            navigateBack();
        }
    }

    @Override
    protected void onDataFill(String what, PaymentData data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PaymentCreditFragment", "uiFill()");
        }
        // Only "save" and "load" fills act here; any other kind leaves the screen unchanged and
        // does not reach the base onDataFill.
        if ("save".equals(what)) {
            tryFinish();
        } else if ("load".equals(what)) {
            payAmountText.setText(data.getFormattedTotal());
            // Readonly state is applied after the amount text, and refreshState runs last.
            setReadonlyUi(viewModel.isReadonly());
            refreshState();
        }
    }

    @Override
    protected CashPaymentViewModel createViewModel() {
        titleHost = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        return super.createViewModel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_apply) {
            viewModel.pay();
        }
    }
}
