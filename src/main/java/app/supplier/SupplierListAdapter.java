/*
 * Shows suppliers in the shared list_item layout: name and number on the main line and the
 * formatted address as minor data, with the minor text left empty. The row actions are edit, added
 * with manage rights on SUPPLIERS, and delete, added with delete rights.
 */
package app.supplier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Supplier2;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;

public class SupplierListAdapter extends FilterableListAdapter<Supplier2> {

    public SupplierListAdapter(Filter.FilterListener filterListener, ui.adapter.BaseListAdapter.OnItemClickListener onItemClickListener, ui.adapter.BaseListAdapter.OnItemActionListener onItemActionListener) {
        super(filterListener, onItemClickListener, onItemActionListener);
    }

    @Override
    public ui.adapter.BaseListAdapter<Supplier2>.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SupplierViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false));
    }

    private class SupplierViewHolder extends DetailViewHolder {

        public SupplierViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            addOption(Session.getInstance().canManage("SUPPLIERS"), ActionBottomSheet.ActionItem.editAction(getContext()));
            addOption(Session.getInstance().canDelete("SUPPLIERS"), ActionBottomSheet.ActionItem.deleteAction(getContext()));
        }

        @Override
        public void bind(int position, Supplier2 item) {
            super.bind(position, item);
            tvText.setText(item.getName());
            tvData.setText(item.getNumber());
            // Set to empty on every bind, so a recycled row keeps no minor text from a previous
            // supplier.
            tvMinorText.setText("");
            // getAddress must return an address here, because getFormatted is called on it
            // directly.
            tvMinorData.setText(item.getAddress().getFormatted());
        }
    }
}
