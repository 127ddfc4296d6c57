/*
 * Shows the cash register's customer list and lets the cashier pick a customer for the current
 * receipt. Text typed in the search header is stored in CustomerViewModel and passed to
 * CustomerAdapter. The adapter's filter reports the match count back through onFilterCompleted,
 * which toggles the empty view. Picking a customer writes it into the receipt held by the shared
 * CashRegisterViewModel, marks the article state ready with "update" and goes back.
 */
package com.renrarex.online.cashRegister.customer;

import android.view.View;

import app.cashregister4.CashRegisterViewModel;
import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseListFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.SearchEditText;
import customer.viewmodel.CustomerItem;
import customer.viewmodel.CustomerViewModel;
import ui.helpers.ViewModelHelper;
import java.util.ArrayList;
import app.cashregister3.CashRegisterReceipt;
import app.util.GuiUtils;

public class CustomersFragment extends BaseListFragment<CustomerViewModel, CustomerItem, CustomerAdapter>
        implements CustomerAdapter.FilterCallback, CustomBaseEditText.OnValueChangedListener {
    private SearchEditText searchEditText;
    private CashRegisterViewModel cashRegisterViewModel;

    @Override
    public void navigateBack() {
        // The register navigator gets the back press first. This screen only closes when
        // it has no screen to go back to.
        if (!ViewModelHelper.getCustomerDetails(requireParentFragment()).backOnce())
            super.navigateBack();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // 4 dp is converted to pixels for the screen density and applied to all four sides.
        int margin = (int) GuiUtils.dpToPx(requireContext(), 4.0F);
        recyclerView.setPadding(margin, margin, margin, margin);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background_secondary));
        // Applies the stored search text, so the list reopens with the same filter that the header
        // field shows.
        adapter.setQuery(viewModel.getSearchText());
    }

    @Override
    protected void initHeaderView(View view) {
        searchEditText = view.findViewById(R.id.et_search);
        searchEditText.setOnValueChangedListener(this);
        searchEditText.setValue(viewModel.getSearchText());
    }

    @Override
    protected void fillList(String subTitle, ArrayList<CustomerItem> items) {
        searchEditText.requestFocus();
        // Puts the customer title into the shared register model each time the list is filled.
        cashRegisterViewModel.setSearchQuery(getString(R.string.cash_register_customer));
        super.fillList(subTitle, items);
    }

    @Override
    protected void applyReadonly(boolean readonly) {
        super.applyReadonly(readonly);
        adapter.setItemsEnabled(!readonly);
    }

    @Override
    public void onFilterCompleted(int count) {
        // The empty view is shown only when the filter leaves no customer.
        setEmptyVisible(count == 0);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onValueChanged(TextInputEditText editText, boolean finished) {
        // The finished flag is ignored, so the list is filtered again on every change. The text is
        // saved to the view model first, and initViews and initHeaderView restore it from there.
        if (editText == searchEditText) {
            viewModel.setSearchText(searchEditText.getValue());
            adapter.setQuery(searchEditText.getValue());
        }
    }

    @Override
    protected CustomerViewModel createViewModel() {
        // This field is set here, and it is read later by fillList and onItemClick.
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        return super.createViewModel();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof CustomerItem) {
            CustomerItem customer = (CustomerItem) item;
            CashRegisterReceipt receipt = cashRegisterViewModel.getArticleState().getValue();
            // The receipt is changed in place. setReady("update") then tells observers of the
            // article state that it changed.
            receipt.setCustomer(customer);
            cashRegisterViewModel.getArticleState().setReady("update");
            navigateBack();
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected CustomerAdapter createAdapter() {
        // The fragment serves both as the click listener and as the filter callback.
        return new CustomerAdapter(this, this);
    }

    @Override
    protected int getHeaderViewId() {
        return R.layout.view_cash_register_search_header;
    }

    @Override
    protected Class<CustomerViewModel> getViewModelClass() {
        return CustomerViewModel.class;
    }

}
