/*
 * Drives a cash booking screen where the user enters an amount on the key pad and a booking text.
 * Both are written into the booking held by the view model, and on save a receipt bundle goes to
 * the cash register navigator. The CashRegisterViewModel, fetched from the parent fragment,
 * supplies the navigator, the receipt settings and the search query set from the title. Subclasses
 * differ only in view model class, title, booking type and receipt template.
 */
package com.renrarex.online.cashRegister.book.base;

import android.os.Bundle;
import android.view.View;

import app.cashbook.BaseBookingForm;
import app.cashbook.Booking2;
import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import ui.helpers.ViewModelHelper;
import settings.CashRegisterSettings;
import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;

public abstract class BaseBookFragment<V extends BaseBookingForm> extends BaseItemFragment<V, Booking2>
        implements CustomBaseEditText.OnValueChangedListener,
                   NumberPresenterLayout.ValueChangeListener {

    private NumberPresenterLayout amountLayout;

    private StringEditText bookingText;
    /**
     * Set in createViewModel before the base call; initViews, navigateBack and finishAfterSave
     * dereference it, so createViewModel must run before any of them.
     */
    private CashRegisterViewModel presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_book_value;
    }

    @Override
    protected int getApplyId() {
        return R.id.tv_apply;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        bookingText = view.findViewById(R.id.et_booking_text);

        amountLayout = view.findViewById(R.id.view_amount);

        bookingText.setOnValueChangedListener(this);

        amountLayout.setSymbol(CurrencyUtils.getCurrencySymbol());
        amountLayout.setOnValueChangeListener(this);
        amountLayout.setKeyPadLayout(view.findViewById(R.id.view_key_pad));
        // The amount field is linked to this layout's key pad view, so key presses feed its value.
        amountLayout.setKeyPadActivate(true);

        presenter.setSearchQuery(getString(getTitleResId()));
    }

    @Override
    protected V createViewModel() {
        presenter = ViewModelHelper.getCustomerViewModel(requireParentFragment());

        return super.createViewModel();
    }

    @Override
    protected void fillUi(String action, Booking2 data) {
        amountLayout.setValue(data.getAmount());
        bookingText.setValue(data.getPurpose());

        super.fillUi(action, data);
    }

    @Override
    public void navigateBack() {

        // The base back runs only when the navigator has no screen to go back to.
        if (!presenter.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected void finishAfterSave() {
        Booking2 booking = viewModel.getValue();
        CashRegisterSettings settings = presenter.getReceiptState().getValue();

        String receipt = getReceiptTemplate();
        String type = getBookingType();

        // Combines the subclass booking type and template with the current receipt settings; if
        // the navigator does not accept the PRINT screen, the fragment closes directly.
        Bundle bundle = booking.createReceiptBundle(settings, type, receipt, 1);

        if (!presenter.getNavigator().next(Screen.PRINT, bundle)) {
            finishFragment();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText editText,
                                boolean error) {

        if (editText == bookingText) {
            // Only the booking text field updates the purpose, and the error flag is ignored, so
            // invalid text is still written to the booking.
            viewModel.getValue().setPurpose(bookingText.getValue());

            updateReadonly();
        }
    }

    @Override
    public void onValueChanged(NumberPresenterLayout layout,
                               double newValue) {
        viewModel.getValue().setAmount(newValue);

        updateReadonly();
    }

    @Override
    protected void updateReadonly() {
        double amount = viewModel.getValue().getAmount();

        // Buttons are enabled only for a positive amount: 0.0 or a negative value disables them,
        // while 12.5 enables them.
        updateButtons(amount > 0.0);
    }

    /**
     * Returns the booking type.
     *
     * @return a string describing the booking
     */
    protected abstract String getBookingType();

    /**
     * Returns the receipt template.
     *
     * @return a template name
     */
    protected abstract String getReceiptTemplate();

    /**
     * Returns the resource id of the screen title.
     *
     * @return a resource id
     */
    protected abstract int getTitleResId();
}
