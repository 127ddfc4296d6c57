/*
 * Shows delivery notes in a filterable list, one row per note. The view holder fills each row with
 * the customer name, the note's number (or a draft label), and the date. It also builds the row's
 * action menu from the session's permissions and enables or disables some actions based on the
 * note's state.
 */
package app.deliverynote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.DeliveryNote;
import app.util.DateTimeUtils;
import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;

public class DeliveryNoteAdapter extends FilterableListAdapter<DeliveryNote> {

    public DeliveryNoteAdapter(Filter.FilterListener filterListener,
                               BaseListAdapter.OnItemClickListener onItemClickListener,
                               BaseListAdapter.OnItemActionListener onItemActionListener) {
        super(filterListener, onItemClickListener, onItemActionListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.list_item, viewGroup, false);
        // Every row uses the same generic list item layout; the holder maps the note's fields onto
        // its text views.
        return new DeliveryNoteViewHolder(view);
    }

    private class DeliveryNoteViewHolder extends DetailViewHolder {
        public DeliveryNoteViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The options are rebuilt after the base class clears them. Each action is added along
         * with the permission check that decides it.
         */
        @Override
        protected void clearOptions() {
            super.clearOptions();
            // Edit and mark-delivered both depend on the manage right for delivery notes, while
            // copy-and-edit needs only the view right.
            addOption(Session.getInstance().canManage("DELIVERY_NOTES"),
                    ActionBottomSheet.ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canDelete("DELIVERY_NOTES"),
                    ActionBottomSheet.ActionItem.deleteAction(getContext()));
            addOption(Session.getInstance().canView("DELIVERY_NOTES"),
                    ActionBottomSheet.ActionItem.copyAndEditAction(getContext()));
            // Opening the customer is gated by the customer edit right, not the view right.
            addOption(Session.getInstance().canEdit("CUSTOMERS"),
                    ActionBottomSheet.ActionItem.goToCustomerAction(getContext()));
            addOption(Session.getInstance().canManage("DELIVERY_NOTES"),
                    ActionBottomSheet.ActionItem.markDeliveredAction(getContext()));
        }

        @Override
        public void bind(int position, DeliveryNote deliveryNote) {
            super.bind(position, deliveryNote);
            // getCustomer must return a customer here; the row shows its name as the main text.
            tvText.setText(deliveryNote.getCustomer().getName());
            // Drafts have no number to show, so a localized draft label is shown in its place.
            tvData.setText(deliveryNote.getState().equals("draft") ?
                    getContext().getString(R.string.delivery_note_state_draft)
                    : deliveryNote.getNumber());
            // Cleared explicitly because recycled holders may still show text from an earlier row.
            tvMinorText.setText("");
            tvMinorData.setText(DateTimeUtils.formatDate(deliveryNote.getDate()));
        }

        @Override
        protected boolean hasSelectableOption(DeliveryNote deliveryNote) {
            // Locked notes cannot be deleted, and notes already marked delivered cannot be marked
            // again. Both flags are set before the base class checks what is still selectable.
            setItemSelected("delete", !deliveryNote.isLocked());
            setItemSelected("markDelivered", !deliveryNote.hasState("delivered"));
            return super.hasSelectableOption(deliveryNote);
        }
    }
}
