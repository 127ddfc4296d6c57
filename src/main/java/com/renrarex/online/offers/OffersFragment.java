/*
 * Displays offers as a sortable, searchable list by filling in the hooks of the generic
 * SortableListFragment with the offer view model, adapter and Order2 items. The empty-state hooks
 * give the title, text, icon and action shown when there are no offers. Each item callback first
 * runs the superclass handler and then opens an "offer" route, keyed by the offer's id. Item
 * actions open the linked customer, swallow "createOrder", and pass anything else to the
 * superclass.
 */
package com.renrarex.online.offers;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.model2.Order2;
import app.offer.OfferListAdapter;
import app.offer.OfferListViewModel;

/**
 * The three type arguments tie this list to OfferListViewModel, OfferListAdapter and Order2, so
 * every hook below works on Order2 items.
 */
public class OffersFragment extends SortableListFragment<OfferListViewModel, OfferListAdapter, Order2> {
    @Override
    protected String getLogTag() {
        return "OffersFragment";
    }

    @Override
    protected Class<OfferListViewModel> getViewModelClass() {
        return OfferListViewModel.class;
    }

    @Override
    protected String getEmptyTitle() {
        return getString(R.string.offers_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout emptyState) {
        emptyState.setAction(R.string.offers_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout emptyState) {
        emptyState.setDescription(R.string.offers_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout emptyState) {
        emptyState.setIcon(R.drawable.ic_menu_offer);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout emptyState) {
        emptyState.setTitle(R.string.offers_empty);
    }

    @Override
    protected OfferListAdapter createAdapter() {
        // The fragment itself is passed three times, so it receives the adapter's callbacks.
        return new OfferListAdapter(this, this, this);
    }

    @Override
    protected boolean matchesFilter(Order2 model) {
        return viewModel.canDelete();
    }

    @Override
    protected void onItemCopyAndEdit(Order2 offer) {
        super.onItemCopyAndEdit(offer);
        // Copy-and-edit uses the "new" route but passes the source offer's id, unlike
        // onItemCreate.
        openItem("offer/new", offer.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemEdit(Order2 offer) {
        super.onItemEdit(offer);
        // Editing also passes the offer's bundle, so the edit screen gets the item's data along
        // with its id.
        openItemWithBundle("offer/edit", offer.getId(), viewModel.isFingerprintEnrolled(), offer.toBundle());

    }

    @Override
    protected void onItemShow(Order2 offer) {
        super.onItemShow(offer);
        // Showing passes true for the flag that the edit and create paths take from
        // viewModel.isFingerprintEnrolled().
        openItemWithBundle("offer", offer.getId(), true, offer.toBundle());
    }

    @Override
    protected void onItemCreate() {
        super.onItemCreate();
        // Creating uses the same "offer/new" route as copy-and-edit, but with an empty id.
        openItem("offer/new", "", viewModel.isFingerprintEnrolled());

    }

    @Override
    public void onItemAction(String action, Order2 order2) {
        switch (action) {
            case "goToCustomer":
                //Let's open the customer detail window
                openItem("customer", order2.getCustomerId(), false);
                break;
            // This action is consumed here with no effect, so it never reaches the superclass
            // handler.
            case "createOrder":
                break;
            default:
                super.onItemAction(action, order2);
                break;
        }
    }



}
