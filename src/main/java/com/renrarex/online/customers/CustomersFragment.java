/*
 * Supplies the customer-specific parts of the generic sortable list screen: the
 * CustomerListFetcher view model, the adapter, the empty-state texts and icon, and the routes
 * opened for show, edit, create and copy. Each item handler calls the superclass first and then
 * opens its route, passing an id and a boolean. Show and edit also pass the item's own bundle. One
 * specific delete error message gets its own info text, and every other error goes to the default
 * handling.
 */
package com.renrarex.online.customers;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.contract2.Action;
import app.contract2.ApiError;
import app.customer.CustomerListAdapter;
import app.customer.CustomerListFetcher;
import app.model2.CustomerSummary;

public class CustomersFragment extends SortableListFragment<CustomerListFetcher, CustomerListAdapter, CustomerSummary>
{
    @Override
    protected String getLogTag()
    {
        return "CustomersFragment";
    }

    @Override
    protected Class<CustomerListFetcher> getViewModelClass()
    {
        return CustomerListFetcher.class;
    }

    @Override
    protected String getEmptyTitle()
    {
        // This title is a different string from the one setEmptyTitle puts on the layout.
        return this.getString(R.string.customers_empty_search);
    }

    @Override
    protected void addEmptyAction(final EmptyStateLayout layout)
    {
        layout.setAction(R.string.customers_empty_action);
    }

    @Override
    protected void setEmptyText(final EmptyStateLayout layout)
    {
        layout.setDescription(R.string.customers_empty_description);
    }

    @Override
    protected void setEmptyIcon(final EmptyStateLayout layout)
    {
        layout.setIcon(R.drawable.ic_menu_customer);
    }

    @Override
    protected void setEmptyTitle(final EmptyStateLayout layout)
    {
        layout.setTitle(R.string.customers_empty);
    }

    @Override
    protected CustomerListAdapter createAdapter()
    {
        // The fragment itself is passed for all three adapter arguments.
        return new CustomerListAdapter(this, this, this);
    }

    @Override
    protected boolean matchesFilter(final CustomerSummary item)
    {
        return viewModel.canDelete();
    }

    //region item handling...

    @Override
    protected void onItemEdit(final CustomerSummary item)
    {
        super.onItemEdit(item);
        // The boolean is true when the view model reports an enrolled fingerprint or the customer
        // is a cash customer, whereas showing an item uses only the cash-customer part.
        openItemWithBundle(
                "customer/edit",
                item.getId(),
                viewModel.isFingerprintEnrolled() || item.isCashCustomer(),
                item.toBundle());
    }

    @Override
    protected void onItemShow(final CustomerSummary item)
    {
        super.onItemShow(item);
        openItemWithBundle(
                "customer",
                item.getId(),
                item.isCashCustomer(),
                item.toBundle());
    }
    //endregion

    @Override
    protected void onItemCreate()
    {
        super.onItemCreate();
        openItem("customer/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemCopyAndEdit(final CustomerSummary item)
    {
        super.onItemCopyAndEdit(item);
        // Same screen as onItemCreate, but with the selected item's id in place of the empty one.
        openItem("customer/new", item.getId(), viewModel.isFingerprintEnrolled());
    }

    //region handling operation errors...

    @Override
    protected void handleError(final Action info, final ApiError error)
    {
        // Matches the exact message text, ignoring only case, so a reworded message falls through
        // to the superclass handling.
        if ("Cannot delete customers with tracked times.".equalsIgnoreCase(error.getMessage())) {
            showInfoMessage(R.string.api_customer_list_not_allowed);
        }
        else {
            super.handleError(info, error);
        }
    }
    //endregion
}
