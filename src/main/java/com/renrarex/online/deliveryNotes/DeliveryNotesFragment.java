/*
 * Lists delivery notes through the generic sortable list fragment, supplying the adapter, view
 * model class, empty-state texts and icon, and the routes each list gesture opens. Create and
 * copy-and-edit both open the "deliveryNote/new" route: create passes an empty id and copy passes
 * the source note's id. Edit and show open their own routes and also pass the note as a bundle.
 * Item actions from the adapter either start an asynchronous mark-delivered request behind a wait
 * overlay, jump to the note's customer, or fall back to the base class.
 */
package com.renrarex.online.deliveryNotes;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.deliverynote.DeliveryNoteAdapter;
import app.deliverynote.DeliveryNotesViewModel;
import app.model2.DeliveryNote;

public class DeliveryNotesFragment extends SortableListFragment<DeliveryNotesViewModel, DeliveryNoteAdapter, DeliveryNote>
{
    @Override
    protected boolean matchesFilter(DeliveryNote item)
    {
        return viewModel.canDelete();
    }

    @Override
    protected DeliveryNoteAdapter createAdapter ()
    {
        return new DeliveryNoteAdapter(this, this, this);
    }

    @Override
    protected void onItemCopyAndEdit(DeliveryNote deliveryNote)
    {
        super.onItemCopyAndEdit(deliveryNote);
        // Copy-and-edit uses the same route as create, but passes the note's id; whether it can be
        // edited follows the view model.
        openItem("deliveryNote/new", deliveryNote.getId(), viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemEdit(DeliveryNote deliveryNote)
    {
        super.onItemEdit(deliveryNote);
        // Edit passes the note's own bundle next to its id, so the target route receives the
        // note's data; the flag follows the view model, as in copy-and-edit.
        openItemWithBundle("deliveryNote/edit", deliveryNote.getId(), viewModel.isFingerprintEnrolled(), deliveryNote.toBundle());
    }

    @Override
    protected void onItemShow(DeliveryNote deliveryNote)
    {
        super.onItemShow(deliveryNote);
        // Unlike edit, the view route always passes true and does not consult
        // viewModel.isFingerprintEnrolled().
        openItemWithBundle("deliveryNote", deliveryNote.getId(), true, deliveryNote.toBundle());
    }

    @Override
    protected void onItemCreate()
    {
        super.onItemCreate();
        // Create sends an empty id on the same route that copy-and-edit uses with the source
        // note's id, so the id alone separates a blank note from a copy.
        openItem("deliveryNote/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    protected String getLogTag ()
    {
        return "DeliveryNotesFragment";
    }

    @Override
    protected Class<DeliveryNotesViewModel> getViewModelClass ()
    {
        return DeliveryNotesViewModel.class;
    }

    @Override
    protected String getEmptyTitle()
    {
        return getString(R.string.delivery_notes_empty_search);
    }

    @Override
    protected void addEmptyAction(EmptyStateLayout emptyLayout) {
        emptyLayout.setAction(R.string.delivery_notes_empty_action);
    }

    @Override
    protected void setEmptyText(EmptyStateLayout emptyLayout) {
        emptyLayout.setDescription(R.string.delivery_notes_empty_description);
    }

    @Override
    protected void setEmptyIcon(EmptyStateLayout emptyLayout) {
        emptyLayout.setIcon(R.drawable.ic_menu_delivery_note);
    }

    @Override
    protected void setEmptyTitle(EmptyStateLayout emptyLayout) {
        emptyLayout.setTitle(R.string.delivery_notes_empty);
    }

    @Override
    public void onItemAction(String action, DeliveryNote item)
    {
        switch (action)
        {
            case "markDelivered":
                // The wait overlay goes up before the asynchronous request starts, and this method
                // does not hide it again.
                showWaitOverlay();
                viewModel.markDeliveredAsync(item);
                break;

            case "goToCustomer":
                // Opens the customer by the note's customer id, passing false where the note
                // routes pass either the view model's flag or a fixed true.
                openItem("customer", item.getCustomerId(), false);
                break;

            default:
                // Any other action string goes to the base class unchanged.
                super.onItemAction(action, item);
                break;
        }
    }
}
