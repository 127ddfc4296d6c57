/*
 * Edits a single BankTransaction held by PaymentViewModel as a payment or a refund, chosen by the
 * view model's payment mode. onFragmentInit binds the views and registers this fragment as their
 * value and click listener, and onDataLoaded copies the loaded transaction into them. Every edit
 * and option click writes straight into viewModel.getData() and then calls onDataChanged. That
 * method recomputes the remaining difference, which option rows are visible and selected, and
 * whether saving is allowed. loadData and saveData hand the actual work to the view model's async
 * calls.
 */
package com.renrarex.online.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.container.InfoLayout;
import com.renrarex.online.core.components.inputLayout.CurrencyInputLayout;
import com.renrarex.online.core.components.inputLayout.DateInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.SelectStringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;
import app.contract2.ApiError;
import app.model2.BankTransaction;
import app.model2.TypeLabels;
import app.payment4.PaymentViewModel;
import app.ui.ViewHelper;
import app.util.CurrencyUtils;

import java.util.ArrayList;

public class PaymentFragment extends ItemFragment<PaymentViewModel, BankTransaction>
        implements InputLayout.ValueChangedListener {

    /**
     * Rows are addressed by index: 1 is the transaction number, 2 the customer, 3 the payer, 4 the
     * paid amount, and 7 the amount as read-only text outside mode 1.
     */
    private InfoLayout infoLayout;
    private DateInputLayout dateInput;
    private CurrencyInputLayout amountInput;
    private MultiLineInputLayout notesInput;
    private SelectStringInputLayout accountInput;
    private TextView amountDifferenceText;
    /**
     * Holds the five option rows in the order surcharge, book later, partial, discount, bank
     * charge. Each row's tag is a sign character followed by a type string.
     */
    private ArrayList<View> optionViews;

    @Override
    protected void onDataLoaded(Action action, BankTransaction data) {
        super.onDataLoaded(action, data);

        // info layout
        infoLayout.setValue(1, data.getTransactionNumber());
        infoLayout.setValue(2, data.getCustomerName());
        // Mode 1 leaves the amount editable and shows the payer and paid-amount rows only when
        // they are non-empty or non-zero. Any other mode shows the amount only as row 7 and hides
        // the amount input.
        if (viewModel.getPaymentMode() == 1) {
            infoLayout.setValue(3, viewModel.getPayerName());
            infoLayout.setValue(4, CurrencyUtils.formatGrouped(viewModel.getPaidAmount(), true));
            infoLayout.setVisibility(3, viewModel.getPayerName().isEmpty() ? View.GONE : View.VISIBLE);
            infoLayout.setVisibility(4, viewModel.getPaidAmount() == 0D ? View.GONE : View.VISIBLE);
            infoLayout.setVisibility(7, View.GONE);
            // amount input
            amountInput.setValue(data.getAmount());
        } else {
            infoLayout.setValue(7, CurrencyUtils.formatNumber(data.getAmount(), true, true));
            infoLayout.setVisibility(7, View.VISIBLE);
            infoLayout.setVisibility(3, View.GONE);
            infoLayout.setVisibility(4, View.GONE);
            // amount input
            amountInput.setVisibility(View.GONE);
        }

        // other input
        dateInput.setValue(data.getDate());
        notesInput.setValue(data.getNotes());
        accountInput.setValues(viewModel.getCashAccountOptions());
        accountInput.setValue(data.getBankAccountId());
    }

    @Override
    protected void clearViews() {
        // Every view reference is dropped here, so onFragmentInit must assign them again before
        // any method that touches them runs.
        super.clearViews();

        infoLayout = null;
        dateInput = null;
        amountInput = null;
        notesInput = null;
        accountInput = null;
        amountDifferenceText = null;
        optionViews = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        infoLayout = view.findViewById(R.id.cl_info);
        // Registering this fragment as the value listener routes each edit of these four inputs
        // into onValueChanged.
        dateInput = new ViewHelper(view, R.id.et_date)
                .setOnValueChangedListener(this).<DateInputLayout>getView();
        amountInput = new ViewHelper(view, R.id.et_amount)
                .setOnValueChangedListener(this).<CurrencyInputLayout>getView();
        notesInput = new ViewHelper(view, R.id.et_notes)
                .setOnValueChangedListener(this).<MultiLineInputLayout>getView();
        accountInput = new ViewHelper(view, R.id.et_account)
                .setOnValueChangedListener(this).<SelectStringInputLayout>getView();
        amountDifferenceText = view.findViewById(R.id.tv_amount_difference);

        // Each option row gets this fragment as its click listener and starts hidden, and
        // onDataChanged later decides which rows to show.
        int[] optionRes = new int[] {
                R.id.cl_surcharge, R.id.cl_book_later, R.id.cl_partial,
                R.id.cl_discount, R.id.cl_bank_charge
        };
        optionViews = new ArrayList<>(optionRes.length);
        for (int i = 0; i < optionRes.length; ++i) {
            optionViews.add(new ViewHelper(view, optionRes[i])
                    .setOnClickListener(this).setVisible(false).getView());
        }

        // The payer, paid-amount and row-7 entries and the difference text stay hidden until
        // onDataLoaded or onDataChanged decides otherwise.
        infoLayout.setVisibility(3, View.GONE);
        infoLayout.setVisibility(4, View.GONE);
        infoLayout.setVisibility(7, View.GONE);
        accountInput.setShowIcons(false);
        amountDifferenceText.setVisibility(View.GONE);


        // Only mode 2 gets the refund title; every other mode uses the payment title.
        int title = viewModel.getPaymentMode() == 2 ?
                R.string.payment_add_refund : R.string.payment_add_payment;
        new ViewHelper(view, R.id.tv_title).setText(title);
    }

    @Override
    protected void onDataChanged() {
        BankTransaction data = viewModel.getData();

        // With no data loaded, saving stays disabled.
        if (data != null) {
            if (viewModel.getPaymentMode() == 1) {
                // Example: an amount of 120 against 100 due gives a difference of 20, so '+'
                // options may show. An amount of 80 gives -20, so '-' options may show. The
                // payment counts as paid in full only when the amount equals the amount due
                // exactly.
                double difference = data.getAmount() - viewModel.getAmountDue();
                boolean paidInFull = difference == 0;
                // set remaining amount
                amountDifferenceText.setText(getString(R.string.payment_amount_difference,
                        CurrencyUtils.formatGrouped(difference, true)));
                amountDifferenceText.setVisibility(paidInFull ? View.GONE : View.VISIBLE);
                if (paidInFull) {
                    // When paid in full, the type is forced to "payment" and the loop below hides
                    // and deselects every option.
                    data.setType("payment");
                }
                // show relevant option views
                boolean optionSelected = false;
                for (View view : optionViews) {
                    boolean visible = false;
                    boolean selected = false;
                    if (!paidInFull) {
                        // show matching option: the tag is a sign followed by the type
                        String tag = (String) view.getTag();
                        // A tag like "+x" gives sign '+' and type "x". A null or empty tag gives
                        // sign ' ', which matches neither sign, so that row stays hidden.
                        char sign = tag != null && tag.length() >= 1 ? tag.charAt(0) : ' ';
                        String type = tag != null && tag.length() >= 1 ? tag.substring(1) : " ";
                        visible =
                                TypeLabels.isInvoice(data.getTransactionType()) &&
                                (difference > 0 && sign == '+' || difference < 0 && sign == '-');
                        // A row is selected only if it is visible and the data already carries its
                        // type, and optionSelected records whether any row is.
                        selected = visible && data.hasType(type);
                        optionSelected |= selected;
                    }
                    view.setSelected(selected);
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                // data must be complete
                boolean complete =
                        data.getAmount() > 0D &&  // amount > 0
                        !data.getBankAccountId().isEmpty() &&  // account selected
                        (paidInFull || optionSelected);
                updateSaveState(complete);
            } else if (viewModel.getPaymentMode() == 2) {
                // A refund only needs a chosen account; any mode other than 1 or 2 never allows
                // saving.
                updateSaveState(!data.getBankAccountId().isEmpty());
            } else {
                updateSaveState(false);
            }
        } else {
            updateSaveState(false);
        }
    }

    @Override
    protected void onFragmentReadonly(boolean readOnly) {
        super.onFragmentReadonly(readOnly);

        dateInput.setEnabled(!readOnly);
        amountInput.setEnabled(!readOnly);
        notesInput.setEnabled(!readOnly);
        accountInput.setEnabled(!readOnly);
        amountDifferenceText.setEnabled(!readOnly);
        // === options
        for (View view : optionViews) {
            view.setEnabled(!readOnly);
        }
    }

    @Override
    protected void handleError(Action action, ApiError error) {
        // A 401 sends the user to the login route with loginOnly set. A FinanceApiError is checked
        // against two known field errors by code and exact message, then falls back to the first
        // field's code, then to the localized message. Every other error goes to the superclass.
        if (error.getCode() == 401) {
            Bundle args = new Bundle();
            args.putBoolean("loginOnly", true);
            getNavigator().navigate(requireActivity(), "login", args);
        } else if (error.isNamed("FinanceApiError")) {
            if (error.hasFieldError("NOT_ALLOWED",
                    "The provided booking date is older than the initial balance date which is not allowed.")
            ) {
                showInfoMessage(R.string.finance_api_error_booking_date_older_than_initial_balance_date);
            } else if (error.hasFieldError("NEGATIVE_CASHBOOK_BALANCE",
                    "The provided booking will turn the cashbook balance into negative value which is not allowed.")) {
                showInfoMessage(R.string.error_financeapi_negative_balance);
            } else if (error.getFields().size() > 0) {
                showInfoMessage(error.getFields().get(0).getCode());
            } else {
                showInfoMessage(error.getLocalizedMessage(requireContext()));
            }
        } else {
            super.handleError(action, error);
        }
    }

    @Override
    protected void onRequestStarted(Action action) {
        // For save, the added message appears as soon as the request starts, not when it finishes;
        // other actions keep the superclass behaviour.
        if (Action.save == action) {
            int message = viewModel.getPaymentMode() == 2 ?
                    R.string.payment_refund_added : R.string.payment_payment_added;
            showWarningMessage(message);
        } else {
            super.onRequestStarted(action);
        }
    }

    @Override
    protected void onViewClick(int viewId, View view) {
        // Only a click on an option that is not yet selected is handled here. A click on an
        // already-selected option, or on any other view, goes to the superclass.
        if (optionViews.contains(view) && !view.isSelected()) {  // option clicked
            for (View optionView : optionViews) {
                if (view != optionView && view.isSelected()) {
                    view.setSelected(false);
                }
            }
            view.setSelected(true);
            if (viewModel.getData() != null) {
                String tag = (String) view.getTag();
                // The stored type is the tag without its leading sign, so onDataChanged then
                // rebuilds every row's selection from data.hasType.
                viewModel.getData().setType(tag.length() < 1 ? "" : tag.substring(1));
            }
            onDataChanged();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    protected int getSaveActionId() {
        return R.id.tv_action;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_fragment;
    }

    @Override
    protected String getLogTag() {
        return "PaymentFragment";
    }

    @Override
    protected Class<PaymentViewModel> getViewModelClass() {
        return PaymentViewModel.class;
    }

    @Override
    protected void loadData() {
        viewModel.loadPaymentDataAsync();
    }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected void saveData() {
        viewModel.savePaymentAsync();
    }

    @Override
    public void onValueChanged(View input, Object value) {
        if (viewModel.getData() != null) {
            if (input == dateInput) {
                // Cleared inputs are stored as 0 or an empty id, so a cleared amount or account
                // makes onDataChanged report the data as incomplete.
                viewModel.getData().setDate(dateInput.getValue() == null ? 0L : dateInput.getValue());
            } else if (input == amountInput) {
                viewModel.getData().setAmount(amountInput.getValue() == null ? 0D : amountInput.getValue());
            } else if (input == notesInput) {
                viewModel.getData().setNotes(notesInput.getValue());
            } else if (input == accountInput) {
                viewModel.getData().setBankAccountId(accountInput.getValue() == null ||
                        accountInput.getValue().getId() == null ? "" : accountInput.getValue().getId());
            }
            // Every accepted edit re-runs the difference and save-state logic. Edits made while no
            // data is loaded are ignored.
            onDataChanged();
        }
    }
}
