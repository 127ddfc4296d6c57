/*
 * Shows one receipt or invoice for cancellation, lets the user edit its notes, and starts a credit
 * against it. Data is loaded through the view model only while it is still empty. onDataFill then
 * either fills the number, date, customer, total and notes fields, or, on a "save" fill, moves on
 * to the payment finish screen with the view model's credit bundle. Note edits go straight into
 * the view model, and the apply button calls startCredit. All navigation and header text go
 * through the parent fragment's cash register view model.
 */
package com.renrarex.online.cashRegister.payment.cancel;

import android.view.View;
import android.widget.TextView;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;

import app.invoice.Invoice2;
import app.invoice.ReceiptCancelViewModel;

import app.log.AppLog;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import ui.helpers.ViewModelHelper;

public class ReceiptCancelFragment extends BaseDataFragment<ReceiptCancelViewModel, Invoice2>
        implements CustomBaseEditText.OnValueChangedListener {
    /**
     * Parent fragment's cash register view model, used both as the navigator and to set the header
     * text through setSearchQuery.
     */
    private CashRegisterViewModel titleHost;
    private TextView numberText;
    private TextView dateText;
    private TextView companyText;
    private TextView totalText;
    private StringEditText notesEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_receipt_cancel;
    }

    @Override
    protected Class<ReceiptCancelViewModel> getViewModelClass() {
        return ReceiptCancelViewModel.class;
    }

    @Override
    protected void loadData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("ReceiptCancelFragment", String.format("dataLoad() => state: %s", viewModel.getValue()));
        }
        // An already filled view model is not reloaded, so notes typed earlier are kept; only the
        // progress indicator is updated.
        if (viewModel.isEmpty()) {
            viewModel.loadAsync(getArguments());
        } else {
            progressHelper.setVisible(shouldHideProgress());
        }
    }

    @Override
    public void navigateBack() {
        // backOnce reports whether the navigator could step back; the base fragment's back
        // handling runs only when it could not.
        if (!titleHost.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        numberText = view.findViewById(R.id.tv_number);
        dateText = view.findViewById(R.id.tv_date);
        companyText = view.findViewById(R.id.tv_company_name);
        totalText = view.findViewById(R.id.tv_total);
        notesEdit = view.findViewById(R.id.et_notes);
        notesEdit.setOnValueChangedListener(this);
        GuiUtils.setOnClickById(view, R.id.tv_apply, this);
    }

    protected void tryFinish() {
        // If the navigator refuses the finish screen, the fragment falls back to its own back
        // handling instead of staying put.
        if (!titleHost.getNavigator().next(Screen.PAYMENT_FINISH, viewModel.getCreditBundle())) {
            navigateBack();
        }
    }

    @Override
    protected void onDataFill(String what, Invoice2 data) {
        // A "save" fill only triggers the move to the finish screen; every other kind repaints the
        // fields from data.
        if ("save".equals(what)) {
            tryFinish();
        } else {
            numberText.setText(data.getNumber());
            dateText.setText(DateTimeUtils.formatDateTime(data.getDate()));
            companyText.setText(data.getCustomerData().getName());
            // The total is taken gross or net according to the parent's current receipt state
            // flag, read again on every fill.
            totalText.setText(CurrencyUtils.formatGrouped(
                    data.getTotal(ViewModelHelper.getCustomerViewModel(requireParentFragment()).getReceiptState().getValue().isPriceIsGrossPrice()), true));
            notesEdit.setValue(viewModel.getNotes());
            // A source of "receipt" selects the cancel-receipt title; any other source, including
            // null, selects the cancel-invoice title.
            titleHost.setSearchQuery(getString("receipt".equals(viewModel.getSource()) ? R.string.cash_register_options_cancel_receipt : R.string.cash_register_options_cancel_invoice));
        }
        super.onDataFill(what, data);
    }

    @Override
    protected ReceiptCancelViewModel createViewModel() {
        // Assigned before delegating. loadData, initViews, fillUi and navigateBack dereference
        // titleHost without a null check, so this must run before them.
        titleHost = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        return super.createViewModel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base onClick runs first for every click; only the apply view starts the credit.
        if (view.getId() == R.id.tv_apply) {
            viewModel.startCredit();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText widget, boolean hasFocus) {
        // The identity check keeps changes from any other widget out of the notes.
        if (widget == notesEdit) {
            viewModel.setNotes(notesEdit.getValue());
        }
    }
}
