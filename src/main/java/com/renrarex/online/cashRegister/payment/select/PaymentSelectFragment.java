/*
 * Offers the payment options for one payment and forwards the chosen one to that method's screen.
 * loadData passes the incoming arguments and the parent register view model to
 * PaymentOptionsViewModel, which builds the option list and keeps the PaymentData. onDataFill
 * fills the grid and the subtitle from them. A tap writes the option's payment type into that
 * shared PaymentData before it is bundled for the next screen.
 */
package com.renrarex.online.cashRegister.payment.select;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.renrarex.online.core.components.gridLayout.GridColumnLayoutManager;

import app.cashregister2.PaymentOptionAdapter;
import app.cashregister2.PaymentOption;
import app.cashregister2.PaymentOptionList;
import app.cashregister2.PaymentOptionsViewModel;
import app.cashregister4.CashRegisterViewModel;
import app.log.AppLog;
import app.payment2.PaymentData;
import ui.helpers.ViewModelHelper;

public class PaymentSelectFragment extends
		BaseDataFragment<PaymentOptionsViewModel, PaymentOptionList> implements
		BaseListAdapter.OnItemClickListener {

	private TextView subtitleView;
	private CashRegisterViewModel parentViewModel;

	private PaymentOptionAdapter optionsAdapter;

	@Override
	protected void loadData() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("PaymentSelectFragment",
					"dataLoad() => state: " + viewModel.getValue());
		}

		// The fragment arguments are passed on unchanged, so whatever the previous screen bundled
		// decides which payment the options are loaded for.
		viewModel.loadPaymentOptions(parentViewModel, getArguments());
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

		subtitleView = view.findViewById(R.id.tv_sub_title);
		optionsAdapter = new PaymentOptionAdapter(this);

		RecyclerView recyclerView = view.findViewById(R.id.rv_items);

		// The grid uses two columns while the parent register reports busy and one column
		// otherwise.
		recyclerView.setLayoutManager(new GridColumnLayoutManager(
				requireContext(), parentViewModel.isBusy() ? 2 : 1));
		recyclerView.setAdapter(optionsAdapter);

		parentViewModel.setSearchQuery(getString(R.string.cash_register_payment_choose));
	}

	@Override
	protected void onDataFill(String action, PaymentOptionList payment) {
		// The adapter's list is replaced as a whole on every fill, not merged with earlier
		// options.
		optionsAdapter.replaceItemList(payment.getOptions());

		super.onDataFill(action, payment);

		PaymentData paymentData = viewModel.getPaymentData();

		// The subtitle only becomes visible when payment data exists and its subtitle is
		// non-empty; otherwise its visibility is left as it was.
		if (paymentData != null && !paymentData.getSubtitle().isEmpty()) {
			subtitleView.setText(paymentData.getSubtitle());
			subtitleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cash_register_payment;
	}

	@Override
	protected PaymentOptionsViewModel createViewModel() {

		parentViewModel = ViewModelHelper
				.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}

	@Override
	protected Class<PaymentOptionsViewModel> getViewModelClass() {
		return PaymentOptionsViewModel.class;
	}

	@Override
	public void onItemClick(View view, int pos, Object item) {
		if (item instanceof PaymentOption
				&& viewModel.getPaymentData() != null) {
			PaymentOption option = (PaymentOption) item;
			// The type is set before toBundle so the bundle handed on carries it, and
			// getPaymentMethod names the target screen.
			viewModel.getPaymentData().setPaymentType(
					option.getPaymentType());

			parentViewModel.getNavigator().next(
					option.getPaymentMethod(),
					viewModel.getPaymentData().toBundle());
		}
	}
}
