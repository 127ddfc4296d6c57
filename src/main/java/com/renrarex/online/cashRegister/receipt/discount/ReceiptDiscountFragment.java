/*
 * The stored discount reaches fillUi through forwardDiscountResult and onStateChanged after
 * createViewModel attaches the view model to the shared controller. Each keypad change is written
 * straight into the model's DoubleValue. The apply button is tv_apply, and after saving the
 * fragment leaves through navigateBack. Back first pops the controller's navigator.
 */
package com.renrarex.online.cashRegister.receipt.discount;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.util.PercentageUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.cashRegister.components.KeyPadLayout;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;

import app.cashregister4.CashRegisterViewModel;
import app.viewmodel.ItemData;
import app.model.DoubleValue;
import app.model.ReceiptDiscountViewModel;
import ui.helpers.ViewModelHelper;

/**
 * Keypad entry of a percentage discount on the whole receipt, held as a DoubleValue in ReceiptDiscountViewModel.
 */
public class ReceiptDiscountFragment
        extends BaseItemFragment<ReceiptDiscountViewModel, DoubleValue>
        implements NumberPresenterLayout.ValueChangeListener {

    private CashRegisterViewModel controller;
    private NumberPresenterLayout discountView;
    private KeyPadLayout keyPadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_article_discount;
    }


    @Override
    protected int getApplyId() {
        return R.id.tv_apply;
    }


    @Override
    protected void initViews(View v) {
        super.initViews(v);

        discountView = v.findViewById(R.id.view_discount);
        keyPadView = v.findViewById(R.id.view_key_pad);

        // The field takes up to two integer digits and two decimals, e.g. 12.50, with 100.0 as the
        // upper limit and a percent sign.
        discountView.setSymbol(PercentageUtils.getPercentSign());
        discountView.setLength(2);
        discountView.setFraction(2);
        discountView.setMaxValue(100.0);
        discountView.setOnValueChangeListener(this);
        discountView.setKeyPadLayout(keyPadView);
        discountView.setKeyPadActivate(true);

        // The layout is the article discount one; its preview view is hidden on this screen.
        v.findViewById(R.id.tv_discount_preview).setVisibility(View.GONE);

        // The receipt total discount title goes to setSearchQuery, as on the other receipt
        // screens.
        controller.setSearchQuery(getString(R.string.cash_register_receipt_total_discount));
    }


    @Override
    protected void finishFragment() {
        // Only when the navigator has nothing to pop does the base finish run.
        if (controller.getNavigator().backOnce())
            return;
        super.finishFragment();
    }


    @Override
    protected void fillUi(String click, DoubleValue value) {
        // The keypad display is set from the model before the base class finishes filling.
        discountView.setValue(value.getValue());
        super.fillUi(click, value);
    }


    @Override
    protected ReceiptDiscountViewModel createViewModel() {
        controller = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        ReceiptDiscountViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // attach(controller) returns the observable item state, forwarded to onStateChanged for
        // this view's lifetime.
        viewModel.attach(controller).observe(getViewLifecycleOwner(), e -> forwardDiscountResult(ReceiptDiscountFragment.this, e));
        return viewModel;
    }


    @Override
    protected void finishAfterSave() {
        navigateBack();
    }


    @Override
    protected Class<ReceiptDiscountViewModel> getViewModelClass() {
        return ReceiptDiscountViewModel.class;
    }


    @Override
    public void onValueChanged(NumberPresenterLayout view, double value) {
        // The model value is changed in place, then updateReadonly reapplies the base class's
        // readonly state for it.
        viewModel.getValue().setValue(value);
        updateReadonly();
    }


    /**
     * Static bridge from the observer lambda to onStateChanged.
     */
    private static void forwardDiscountResult(ReceiptDiscountFragment target, ItemData value) {
        target.onStateChanged(value);
    }

}
