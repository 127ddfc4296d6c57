/*
 * Shows orders in a sortable list and sends each list gesture to an order route. Show, edit, copy
 * and create open order screens, and the goToCustomer action opens the order's customer instead.
 * Show and edit send the order's toBundle() data along with its id, while copy and create send
 * only an id. The empty-state hooks fill the list's empty layout with order strings and the order
 * icon.
 */
package com.renrarex.online.orders;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.model2.Order3;
import order2.OrderListAdapter;
import order2.OrdersViewModel;

public class OrdersFragment extends SortableListFragment<OrdersViewModel, OrderListAdapter, Order3> {
    @Override
    protected void onItemCopyAndEdit(Order3 item) {
        super.onItemCopyAndEdit(item);
        // Copying reuses the new-order route but passes the source order's id, whereas
        // onItemCreate passes an empty id to the same route.
        openItem("order/new", item.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemEdit(Order3 item) {
        super.onItemEdit(item);
        openItemWithBundle("order/edit", item.getId(), viewModel.isFingerprintEnrolled(), item.toBundle());
    }

    /**
     * Showing always passes true as the read-only flag, whatever the view model says; edit, copy
     * and create follow viewModel.isFingerprintEnrolled().
     */
    @Override
    protected void onItemShow(Order3 item) {
        super.onItemShow(item);
        openItemWithBundle("order", item.getId(), true, item.toBundle());
    }

    @Override
    protected void onItemCreate() {
        super.onItemCreate();
        openItem("order/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    public void onItemAction(String action, Order3 item) {
        // The three document-creation actions end here with no effect and never reach the
        // superclass. Every action other than these and goToCustomer falls through to
        // super.onItemAction.
        switch (action) {
            case "createDeliveryNote":
            case "createInvoice":
            case "createInvoiceAndDeliveryNote":
                break;
            case "goToCustomer":
                // Navigation uses the order's customer id, not the order id, and passes false as
                // the third argument.
                openItem("customer", item.getCustomerId(), false);
                break;
            default:
                super.onItemAction(action, item);
        }
    }

    @Override
    protected String getLogTag() {
        return "OrdersFragment";
    }

    @Override
    protected Class<OrdersViewModel> getViewModelClass() {
        return OrdersViewModel.class;
    }

    @Override
    protected String getEmptyTitle() {
        // This title string comes from the search resource, which is separate from the one
        // setEmptyTitle places on the layout.
        return getString(R.string.orders_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout layout) {
        layout.setAction(R.string.orders_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout layout) {
        layout.setDescription(R.string.orders_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout layout) {
        layout.setIcon(R.drawable.ic_menu_order);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout layout) {
        layout.setTitle(R.string.orders_empty);
    }

    @Override
    protected OrderListAdapter createAdapter() {
        // The fragment itself is passed for all three constructor arguments.
        return new OrderListAdapter(this, this, this);
    }

    @Override
    protected boolean matchesFilter(Order3 item) {
        return viewModel.canDelete();
    }
}
