/*
 * Configures the shared booking screen for cash deposits, supplying the view model class, the
 * deposit title, the deposit_receipt.html template and the booking type Einlage that goes into the
 * receipt bundle.
 */
package com.renrarex.online.cashRegister.book.deposit;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.book.base.BaseBookFragment;

import app.feature.AlwaysEnabledFeature;

public class BookDepositFragment extends BaseBookFragment<AlwaysEnabledFeature> {

    @Override
    protected Class<AlwaysEnabledFeature> getViewModelClass() {
        return AlwaysEnabledFeature.class;
    }

    @Override
    protected int getTitleResId() {
        return R.string.cash_register_options_book_deposit;
    }

    @Override
    protected String getReceiptTemplate() {
        return "deposit_receipt.html";
    }

    @Override
    protected String getBookingType() {
        return "Einlage";
    }
}
