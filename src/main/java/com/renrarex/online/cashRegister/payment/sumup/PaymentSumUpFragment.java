/*
 * Runs a card-reader checkout for the loaded payment and moves on to the finish screen once it is
 * paid. loadData reads the PaymentData from the arguments, the "load" fill shows the total and
 * starts checkout at once, and the apply button restarts it. The result comes back through
 * onActivityResult: success stores the transaction extras and calls pay(), a not-logged-in answer
 * opens the login, and a login result starts checkout again. A "save" fill then navigates to
 * PAYMENT_FINISH.
 */
package com.renrarex.online.cashRegister.payment.sumup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.payment2.PaymentData;
import app.payment2.CashPaymentViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpPayment;

import java.math.BigDecimal;

import app.payment3.PaymentFinishData;
import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import app.log.AppLog;
import app.util.GuiUtils;
import settings.CashRegisterSettings;

import ui.helpers.SumUpHelper;
import ui.helpers.ViewModelHelper;

public class PaymentSumUpFragment extends
		BaseDataFragment<CashPaymentViewModel, PaymentData> {

	private CashRegisterViewModel parentViewModel;
	private TextView amountView;

	@Override
	protected void loadData() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("PaymentSumUpFragment",
					"dataLoad() => state: " + viewModel.getValue());
		}

		viewModel.loadPayment(getArguments());
	}

	@Override
	public void navigateBack() {
		if (!parentViewModel.getNavigator().backOnce()) {
			super.navigateBack();
		}
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		amountView = view.findViewById(R.id.tv_pay_amount);

		GuiUtils.setOnClickById(view, R.id.tv_apply, this);

		// prepareForCheckout is called while the views are built, ahead of the checkout that the
		// first "load" fill starts.
		SumUpAPI.prepareForCheckout();

		parentViewModel.setSearchQuery(getString(
				R.string.cash_register_payment_pay_cashless,
				getString(R.string.cash_register_sumup)));
	}

	protected void finishPayment() {
		// If the navigator cannot go on to the finish screen, the fragment steps back rather than
		// staying here.
		if (!parentViewModel.getNavigator().next(
				Screen.PAYMENT_FINISH,
				new PaymentFinishData(viewModel.getValue()).toBundle())) {
			navigateBack();
		}
	}

	@Override
	protected void onDataFill(String action, PaymentData data) {
		if (AppLog.isLoggingEnabled())
			AppLog.debug("PaymentSumUpFragment", "uiFill()");

		if ("save".equals(action)) {
			finishPayment();
		} else if ("load".equals(action)) {
			amountView.setText(data.getFormattedTotal());

			setReadonlyUi(viewModel.isReadonly());
			refreshState();
			startSumUp();
		}
	}

	private void startSumUp() {
		progressHelper.setVisible(shouldShowProgress());

		double total = viewModel.getValue().getTotal();
		// The whole total is booked as the card amount, so the reader charges the full sum; for
		// example a total of 12.5 becomes BigDecimal 12.5.
		viewModel.getValue().setCardAmount(total);

		SumUpHelper.checkout(
				this,
				SumUpPayment
						.builder()
						.total(BigDecimal.valueOf(total))
						.currency(SumUpPayment.Currency.EUR)
						.skipSuccessScreen().build(),
				60002);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cash_register_payment_cashless;
	}

	@Override
	protected CashPaymentViewModel createViewModel() {

		parentViewModel = ViewModelHelper
				.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}

	@Override
	protected Class<CashPaymentViewModel> getViewModelClass() {
		return CashPaymentViewModel.class;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (AppLog.isLoggingEnabled())
			AppLog.debug("PaymentSumUpFragment", "onActivityResult()");

		if ((requestCode == 60002) && (data != null)) {
			Bundle extras = data.getExtras();
			SumUpHelper.showSnackBar(this, extras,
					R.string.cash_register_sumup_payment_success);

			int resultCode2 = SumUpHelper.getResultCode(extras);
			// Result codes other than the two handled cases only produce the snackbar shown above.
			switch (resultCode2) {
				case 1: // payment successful
					// The extras are stored before pay() so the payment carries the transaction
					// data.
					viewModel.getValue().setTransactionData(extras);
					viewModel.pay();
					break;
				case 8: // not logged in
					SumUpHelper.openLogin(this, 60001,
							ViewModelHelper
									.getCustomerViewModel(requireParentFragment())
									.getReceiptState().getValue()
									.getAffiliateKey());
					break;
			}

		} else if (requestCode == 60001
				&& (data != null)) {
			SumUpHelper.showSnackBar(this, data.getExtras(),
					R.string.cash_register_sumup_login_success);
			// Returning from the login with any data restarts the checkout for the same total.
			startSumUp();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

		// This runs after every branch, including requests passed on to the base class.
		progressHelper.setVisible(shouldHideProgress());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.tv_apply) {
			startSumUp();
		}
	}
}
