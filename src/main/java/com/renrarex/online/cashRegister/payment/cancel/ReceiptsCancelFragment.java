/*
 * Lists receipts that can be cancelled and opens the single-receipt cancel screen for the one
 * tapped. Loading, refresh and the empty text come from the base list fragment. This class
 * supplies an InvoiceAdapter built with the parent receipt state's gross-price flag, sets the
 * header, and disables items while the screen is read-only. Tapping an Invoice2 pushes the receipt
 * cancel screen with that invoice's bundle, tagged "receipt".
 */
package com.renrarex.online.cashRegister.payment.cancel;

import android.view.View;

import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseListFragment;

import app.invoice.Invoice2;
import app.invoice.InvoiceAdapter;
import app.invoice.ReceiptsCancelViewModel;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import ui.helpers.ViewModelHelper;

public class ReceiptsCancelFragment
        extends BaseListFragment<ReceiptsCancelViewModel, Invoice2, InvoiceAdapter> {
    /**
     * Set in createViewModel; initViews, navigateBack and onItemClick dereference it without a
     * null check.
     */
    private CashRegisterViewModel titleHost;

    @Override
    protected Class<ReceiptsCancelViewModel> getViewModelClass() {
        return ReceiptsCancelViewModel.class;
    }

    @Override
    public void navigateBack() {
        if (!titleHost.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.cash_register_options_cancel_receipt_list_empty);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleHost.setSearchQuery(getString(R.string.cash_register_options_cancel_receipt));
    }

    @Override
    protected void applyReadonly(boolean readonly) {
        super.applyReadonly(readonly);
        // Disabled items stop taps from opening a cancellation while the list is read-only.
        adapter.setItemsEnabled(!readonly);
    }

    @Override
    protected InvoiceAdapter createAdapter() {
        // The gross-price flag is read once, when the adapter is created; later changes to the
        // receipt state do not reach this adapter.
        return new InvoiceAdapter(this, ViewModelHelper.getCustomerViewModel(requireParentFragment())
                .getReceiptState().getValue().isPriceIsGrossPrice());
    }

    @Override
    protected ReceiptsCancelViewModel createViewModel() {
        titleHost = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        return super.createViewModel();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ReceiptsCancelFragment", "onItemClick()");
        }
        // Items of any other type are ignored; if the navigator refuses the step, the fragment
        // goes back instead.
        if (item instanceof Invoice2) {
            if (!titleHost.getNavigator().next(Screen.RECEIPT_CANCEL, ((Invoice2) item).toBundle("receipt"))) {
                navigateBack();
            }
        }
    }

    /**
     * Clicks end here: the base onClick is not called.
     */
    @Override
    public void onClick(View view) {
    }
}
