/*
 * Configures the shared booking screen for cash withdrawals, supplying the view model class, the
 * withdrawal title, the withdrawal_receipt.html template and the booking type Entnahme that goes
 * into the receipt bundle.
 */
package com.renrarex.online.cashRegister.book.withdrawal;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.book.base.BaseBookFragment;

import app.dialog2.SettingsDialog;

public class BookWithdrawalFragment extends BaseBookFragment<SettingsDialog> {

    @Override
    protected Class<SettingsDialog> getViewModelClass() {
        return SettingsDialog.class;
    }

    @Override
    protected String getBookingType() {
        return "Entnahme";
    }

    @Override
    protected int getTitleResId() {
        return R.string.cash_register_options_book_withdrawal;
    }

    @Override
    protected String getReceiptTemplate() {
        return "withdrawal_receipt.html";
    }
}
