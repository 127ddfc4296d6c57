/*
 * Lists the receipts stored with the controller as a grid of cards, loaded through
 * ReceiptsViewModel.loadSource and delivered to onDataStateChanged. Tapping a receipt takes it out
 * of the stored list, opens it as the current receipt and pops back, the reverse of
 * ReceiptFragment's save. Plain clicks do nothing, and back pops the navigator before the base
 * back runs.
 */
package com.renrarex.online.cashRegister.receipt.memory;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseListFragment;
import com.renrarex.online.core.components.gridLayout.GridAutoFitLayoutManager;

import app.cashregister4.CashRegisterViewModel;
import ui.helpers.ViewModelHelper;
import app.viewmodel.ListState;
import app.receipt.ReceiptAdapter;
import app.receipt.ReceiptsViewModel;
import app.cashregister3.CashRegisterReceipt;
import app.util.GuiUtils;

public class ReceiptsFragment extends BaseListFragment<ReceiptsViewModel, CashRegisterReceipt, ReceiptAdapter> {

    private CashRegisterViewModel controller;


    @Override
    public void navigateBack() {
        if (!controller.getNavigator().backOnce())
            super.navigateBack();
    }


    @Override
    protected void initViews(View v) {
        super.initViews(v);

        // 4 dp converted to pixels, e.g. 8 px at a density of 2.
        int p = (int) GuiUtils.dpToPx(requireContext(), 4.0F);
        recyclerView.setPadding(p, p, p, p);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background_secondary));

        controller.setSearchQuery(getString(R.string.cash_register_memory));
    }


    @Override
    protected void initLayoutManager() {
        // The grid uses at most three columns of at least 192 width each; the adapter gets the
        // same layout manager.
        recyclerView.setLayoutManager(new GridAutoFitLayoutManager(requireContext()).setMaxSpanCount(3).setMinColumnWidth(192));
        adapter.attachLayoutManager(recyclerView.getLayoutManager());
    }


    @Override
    public void onItemClick(View view, int position, Object dataModel) {
        super.onItemClick(view, position, dataModel);

        if (dataModel instanceof CashRegisterReceipt) {
            // The receipt is removed before it is opened, so it is no longer in the stored list
            // while being edited.
            controller.removeItem((CashRegisterReceipt) dataModel);
            controller.openItem((CashRegisterReceipt) dataModel);
            controller.getNavigator().backOnce();
        }
    }


    @Override
    protected void initDivider() {
        // nothing
    }


    @Override
    protected ReceiptsViewModel createViewModel() {
        controller = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        ReceiptsViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        viewModel.loadSource(controller).observe(getViewLifecycleOwner(), value -> forwardReceiptsResult(ReceiptsFragment.this, value));
        return viewModel;
    }


    @Override
    protected int getLoadMode() {
        // Returns 3 when the view model reports auto-load, otherwise 1.
        return viewModel.isAutoLoad() ? 3 : 1;
    }


    @Override
    protected Class<ReceiptsViewModel> getViewModelClass() {
        return ReceiptsViewModel.class;
    }


    @Override
    public void onClick(View v) {
        // do nothing
    }


    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }


    private static void forwardReceiptsResult(ReceiptsFragment target, ListState value) {
        target.onDataStateChanged(value);
    }


    @Override
    protected ReceiptAdapter createAdapter() {
        // The payment-done flag is read once when the adapter is built, and controller must
        // already be set by createViewModel.
        return new ReceiptAdapter(this, controller.isPaymentDone());
    }

}
