/*
 * Takes a cash amount for the current payment and moves on to the finish screen once the payment
 * is made. The amount can be entered on a numeric keypad or taken from four preset buttons.
 * loadData reloads the payment from the arguments every time. A "load" fill sets the title, amount
 * and presets, and a "save" fill forwards the view model's PaymentData, wrapped in
 * PaymentFinishData, to the finish screen. Keypad edits and preset taps both write the paid amount
 * into that PaymentData and enable apply only while isPaid is true; apply calls pay.
 */
package com.renrarex.online.cashRegister.payment.cash;

import android.view.View;
import android.widget.TextView;

import app.payment2.CashPaymentViewModel;
import app.payment2.PaymentData;

import app.util.CurrencyUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.renrarex.online.cashRegister.components.KeyPadLayout;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;

import app.scale.AxisTicks;

import app.log.AppLog;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import app.payment3.PaymentFinishData;

import ui.helpers.ViewModelHelper;

import java.util.ArrayList;

public class PaymentCashFragment
        extends BaseDataFragment<CashPaymentViewModel, PaymentData>
        implements NumberPresenterLayout.ValueChangeListener {
    private CashRegisterViewModel titleHost;
    private TextView subTitleText;
    private NumberPresenterLayout amountView;
    private KeyPadLayout keyPad;
    private TextView applyButton;
    /**
     * Four preset buttons in fixed order; each tag holds the Double amount written by fillPresets
     * and read back in onClick.
     */
    private ArrayList<TextView> presetViews;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_payment_cash;
    }

    @Override
    protected Class<CashPaymentViewModel> getViewModelClass() {
        return CashPaymentViewModel.class;
    }

    @Override
    protected void loadData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PaymentCashFragment", String.format("dataLoad() => state: %s", viewModel.getValue()));
        }
        // Unlike the receipt cancel screen, this always reloads, even when the view model already
        // holds a payment.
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
        subTitleText = view.findViewById(R.id.tv_sub_title);
        amountView = view.findViewById(R.id.view_amount);
        keyPad = view.findViewById(R.id.view_key_pad);
        // amount
        amountView.setSymbol(CurrencyUtils.getCurrencySymbol());
        amountView.setLength(9);
        amountView.setFraction(2);
        amountView.setOnValueChangeListener(this);
        // Linking the keypad makes key presses change this view, whose changes reach
        // onValueChanged through the listener set above.
        amountView.setKeyPadLayout(keyPad);
        amountView.setKeyPadActivate(true);
        // pays
        presetViews = new ArrayList<>();
        // The array order fixes preset indices 0 to 3, which fillPresets addresses by index; the
        // cast relies on setOnClickById returning the view it found.
        for (int controlId : new int[]{
                R.id.tv_cash_preset_0,
                R.id.tv_cash_preset_1,
                R.id.tv_cash_preset_2,
                R.id.tv_cash_preset_3
        }) presetViews.add((TextView) GuiUtils.setOnClickById(view, controlId, this));
        // apply
        applyButton = (TextView) GuiUtils.setOnClickById(view, R.id.tv_apply, this);
        // caption
        titleHost.setSearchQuery(String.format("%s: %s", getString(R.string.cash_register_cash_in),
                getString(R.string.cash_register_payment_cash)));
    }

    @Override
    protected void setReadonlyUi(boolean readonly) {
        super.setReadonlyUi(readonly);
        amountView.setEnabled(!readonly);
        keyPad.setEnabled(!readonly);
        // Apply needs both an editable screen and a paid amount, so read-only mode always disables
        // it.
        applyButton.setEnabled(!readonly && viewModel.getValue().isPaid());
    }

    protected void tryFinish() {
        if (!titleHost.getNavigator().next(Screen.PAYMENT_FINISH, new PaymentFinishData(viewModel.getValue()).toBundle())) {
            navigateBack();
        }
    }

    @Override
    protected void onDataFill(String what, PaymentData data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("PaymentCashFragment", "uiFill()");
        }
        if ("save".equals(what)) {
            tryFinish();
        } else if ("load".equals(what)) {
            // The title carries the formatted total; readonly state is applied only after the
            // amount and presets are set, and refreshState runs last.
            titleHost.setSearchQuery(getString(R.string.cash_register_payment_pay_cash, data.getFormattedTotal()));
            subTitleText.setText(R.string.cash_register_payment_cash_sub_title);
            amountView.setValue(data.getPaidAmount());
            fillPresets(data.getTotal());
            setReadonlyUi(viewModel.isReadonly());
            refreshState();
        }
    }

    private void fillPresets(double total) {
        // AxisTicks derives preset amounts from the total; each value is stored both as formatted
        // text and, autoboxed, as a Double tag, which is what onClick casts back.
        AxisTicks axisTicks = new AxisTicks(total);
        for (int index = 0; index < 4; index++) {
            presetViews.get(index).setText(CurrencyUtils.formatGrouped(axisTicks.get(index), true));
            presetViews.get(index).setTag(axisTicks.get(index));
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
        if (view == applyButton) {
            viewModel.pay();
        } else if ((view instanceof TextView) && presetViews.contains(view)) {
            applyAmount(((Double) view.getTag()));
        }
    }

    private void applyAmount(double value) {
        // The model is written before the display, so isPaid checks the new amount when apply is
        // enabled or disabled.
        viewModel.getValue().setPaidAmount(value);
        amountView.setValue(value);
        applyButton.setEnabled(viewModel.getValue().isPaid());
    }

    @Override
    public void onValueChanged(NumberPresenterLayout view, double value) {
        // Keypad path: the display already shows the value, so only the model and the apply state
        // are updated.
        viewModel.getValue().setPaidAmount(value);
        applyButton.setEnabled(viewModel.getValue().isPaid());
    }
}
