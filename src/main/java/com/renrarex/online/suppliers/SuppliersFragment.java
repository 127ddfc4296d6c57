/*
 * Lists suppliers through the shared sortable list screen, supplying the empty-state title, text,
 * icon and action, the adapter and the routes that open a supplier. Detail and edit open
 * "supplier/edit", show opens "supplier", and copy-and-edit and create both open "supplier/new",
 * with the source id or an empty id.
 */
package com.renrarex.online.suppliers;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.model2.Supplier2;
import app.supplier.SupplierListAdapter;
import app.supplier.SuppliersViewModel;

public class SuppliersFragment extends SortableListFragment<SuppliersViewModel, SupplierListAdapter, Supplier2> {
    @Override
    protected String getLogTag() {
        return "SuppliersFragment";
    }

    @Override
    protected Class<SuppliersViewModel> getViewModelClass() {
        return SuppliersViewModel.class;
    }

    @Override
    protected String getEmptyTitle() {
        return getString(R.string.suppliers_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout emptyState) {
        emptyState.setAction(R.string.suppliers_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout emptyState) {
        emptyState.setDescription(R.string.suppliers_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout emptyState) {
        emptyState.setIcon(R.drawable.ic_menu_supplier);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout emptyState) {
        emptyState.setTitle(R.string.suppliers_empty);
    }

    @Override
    protected SupplierListAdapter createAdapter() {
        // Passes this fragment as all three constructor arguments.
        return new SupplierListAdapter(this, this, this);
    }

    @Override
    protected void onItemCopyAndEdit(Supplier2 item) {
        super.onItemCopyAndEdit(item);
        // Opens the new-supplier route seeded with the source supplier's id, unlike create, which
        // passes an empty id.
        openItem("supplier/new", item.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected boolean matchesFilter(Supplier2 item) {
        // Every item gets the same answer, which is the view model's canDelete flag, whatever the
        // item is.
        return viewModel.canDelete();
    }

    @Override
    protected void onItemDetail(Supplier2 item) {
        // Detail and edit lead to the same edit route.
        onItemEdit(item);
    }

    @Override
    protected void onItemEdit(Supplier2 item) {
        super.onItemEdit(item);
        // Passes the supplier's bundle along with its id and the fingerprint enrollment flag.
        openItemWithBundle("supplier/edit", item.getId(), viewModel.isFingerprintEnrolled(), item.toBundle());
    }

    @Override
    protected void onItemShow(Supplier2 item) {
        super.onItemShow(item);
        // Passes true regardless of viewModel.isFingerprintEnrolled().
        openItemWithBundle("supplier", item.getId(), true, item.toBundle());
    }

    @Override
    protected void onItemCreate() {
        super.onItemCreate();
        // An empty id together with the "new" route opens a blank supplier.
        openItem("supplier/new", "", viewModel.isFingerprintEnrolled());
    }
}
