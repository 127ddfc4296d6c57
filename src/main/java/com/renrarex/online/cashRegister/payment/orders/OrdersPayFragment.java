/*
 * Lists orders and hands the tapped one to the payment step of the cash register flow. The
 * enclosing customer view model supplies the navigator and the shared title text, while the list
 * base class handles loading, refresh and readonly mode. A tap wraps the order in PaymentData and
 * moves to the PAYMENT screen; if the navigator refuses, the fragment backs out instead.
 */
package com.renrarex.online.cashRegister.payment.orders;

import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseListFragment;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import app.log.AppLog;
import app.payment2.PaymentData;
import order.Order2;
import order.OrderAdapter;
import order.OrderListViewModel;
import ui.helpers.ViewModelHelper;

public class OrdersPayFragment extends BaseListFragment<OrderListViewModel, Order2, OrderAdapter> {

    private CashRegisterViewModel parentViewModel;

    @Override
    public void navigateBack() {
        // backOnce reports whether the register's own navigator could step back; only when it
        // could not does the base class's navigation run.
        if (!parentViewModel.getNavigator().backOnce()) {
            super.navigateBack();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        parentViewModel.setSearchQuery(getString(R.string.cash_register_options_pay_order));
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void applyReadonly(boolean readonly) {
        super.applyReadonly(readonly);

        // In readonly mode the list stays visible but its rows are disabled, so taps cannot start
        // a payment.
        adapter.setItemsEnabled(!readonly);
    }

    @Override
    protected OrderListViewModel createViewModel() {

        // parentViewModel is taken from the parent fragment here; navigateBack, initViews and
        // onItemClick dereference it without a null check, so they depend on this having run
        // first.
        parentViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());

        return super.createViewModel();
    }

    @Override
    protected OrderAdapter createAdapter() {
        return new OrderAdapter(this);
    }

    @Override
    protected Class<OrderListViewModel> getViewModelClass() {
        return OrderListViewModel.class;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(View view, int pos, Object item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("ReceiptsCancelFragment", "onItemClick()");

        // Tapped items of any other type are ignored.
        if (item instanceof Order2) {
            if (!parentViewModel.getNavigator().next(
                    Screen.PAYMENT,
                    new PaymentData(requireContext(), (Order2) item).toBundle())) {
                navigateBack();
            }
        }
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.cash_register_options_pay_order_list_empty);
    }
}
