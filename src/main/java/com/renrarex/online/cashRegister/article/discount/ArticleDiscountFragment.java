/*
 * Lets the user enter a percentage discount for one receipt article, using a number input with an
 * attached key pad, and shows a live preview of the discounted price. createViewModel stores the
 * shared cash register view model in viewModel2, and initViews, fillUi and the preview all depend
 * on it, so it must be set before they run. Each value change writes the percentage into the
 * BalanceSnapshot held by the BalanceViewModel. It then recomputes the preview and the readonly
 * state.
 */
package com.renrarex.online.cashRegister.article.discount;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.util.CurrencyUtils;
import app.util.PercentageUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;

import app.viewmodel.ItemData;
import balance.BalanceSnapshot;
import balance.BalanceViewModel;
import app.cashregister4.CashRegisterViewModel;
import ui.helpers.ViewModelHelper;

public class ArticleDiscountFragment
		extends BaseItemFragment<BalanceViewModel, BalanceSnapshot>
		implements NumberPresenterLayout.ValueChangeListener
{
	/**
	 * Shared cash register view model taken from the parent fragment; it supplies the navigator,
	 * the title text set through setSearchQuery and the payment-done flag.
	 */
	private CashRegisterViewModel viewModel2;
	private NumberPresenterLayout discountInput;
	private TextView discountPreview;

	//region Life cycle

	@Override
	protected Class<BalanceViewModel> getViewModelClass()
	{
		return BalanceViewModel.class;
	}

	@LayoutRes
	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_cash_register_article_discount;
	}

	@IdRes
	@Override
	protected int getApplyId()
	{
		return R.id.tv_apply;
	}

	@Override
	protected void initViews(@NonNull View view)
	{
		super.initViews(view);

		discountPreview = view.findViewById(R.id.tv_discount_preview);

		discountInput = view.findViewById(R.id.view_discount);
		discountInput.setSymbol(PercentageUtils.getPercentSign());
		// Length and fraction are both 2 and the maximum is 100, so the percentage is capped at a
		// full discount, for which the preview price becomes 0.
		discountInput.setLength(2);
		discountInput.setFraction(2);
		discountInput.setMaxValue(100D);
		discountInput.setOnValueChangeListener(this);
		discountInput.setKeyPadLayout(view.findViewById(R.id.view_key_pad));
		discountInput.setKeyPadActivate(true);

		// Generic title shown until fillUi replaces it with one that names the article.
		viewModel2.setSearchQuery(getString(R.string.cash_register_article_discount));
	}

	@Override
	protected void finishFragment()
	{
		// The base class only finishes the fragment when the shared navigator reports that it
		// could not step back.
		if (!viewModel2.getNavigator().backOnce())
			super.finishFragment();
	}

	@Override
	protected void fillUi(@NonNull String largeTitle, @NonNull BalanceSnapshot data)
	{
		viewModel2.setSearchQuery(getString(
				R.string.cash_register_receipt_article_discount_title, data.getName()));
		discountPreview.setText(discountedPriceText());

		discountInput.setValue(data.getCurrent());
		super.fillUi(largeTitle, data);
	}

	//endregion

	//region View model

	@Override
	protected BalanceViewModel createViewModel()
	{
		// Taken from the parent fragment so this screen and its siblings work on the same cash
		// register state.
		viewModel2 = ViewModelHelper.getCustomerViewModel(requireParentFragment());
		BalanceViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner())
				.get(getViewModelClass());
		// attach links the balance model to the shared model, and the returned state is observed
		// only while the view lifecycle is active.
		viewModel.attach(viewModel2).observe(getViewLifecycleOwner(),
				state -> handleReceiptState(this, state));
		return viewModel;
	}

	@Override
	public void onValueChanged(NumberPresenterLayout view, double value)
	{
		// The new percentage goes straight into the current snapshot, and the preview reads it
		// back on the next line.
		viewModel.getValue().setCurrent(value);
		discountPreview.setText(discountedPriceText());
		updateReadonly();
	}

	private static void handleReceiptState(ArticleDiscountFragment view,
	                                       @NonNull ItemData<BalanceSnapshot> state)
	{
		view.onStateChanged(state);
	}

	//endregion

	//region Refresh

	private String discountedPriceText()
	{
		// Base price times (1 minus the discount fraction); getBound takes the payment-done flag,
		// so the base can differ once payment is done. If toFraction(10) yields 0.1, a bound of
		// 50.00 previews 45.00.
		return getString(R.string.cash_register_receipt_article_discounted_price,
				CurrencyUtils.formatNumber(viewModel.getValue().getBound(viewModel2.isPaymentDone()) *
						(1D - PercentageUtils.toFraction(viewModel.getValue().getCurrent())), true, false));
	}

	//endregion
}
