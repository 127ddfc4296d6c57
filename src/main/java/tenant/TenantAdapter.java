/*
 * Shows tenants in a list, inflating one row per item and filling its initials badge and name from
 * the Tenant. Click handling comes from the listener passed to the base adapter and from its
 * clickable holder. setTenantsExcluding fills the list with the given tenants minus one, matched
 * by numeric tenant id.
 */
package tenant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model2.Tenant;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.InitialsView;

import java.util.ArrayList;

import ui.adapter.BaseListAdapter;

public class TenantAdapter extends ui.adapter.BaseListAdapter<Tenant> {


    public TenantAdapter(ui.adapter.BaseListAdapter.OnItemClickListener listener) {
        super(listener);
    }

    @Override
    public BaseListAdapter<Tenant>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false, the row only takes the parent's layout params and is not added
        // to the parent here.
        return new TenantViewHolder(inflater.inflate(R.layout.tenant_item, parent, false));
    }

    private class TenantViewHolder extends ui.adapter.BaseListAdapter<Tenant>.ClickableViewHolder {

        protected InitialsView initialsView;
        protected TextView tenantName;

        public TenantViewHolder(View itemView) {
            super(itemView);

            initialsView = itemView.findViewById(R.id.iv_initials);
            tenantName = itemView.findViewById(R.id.tv_tenant);
        }

        @Override
        public void bind(int position, Tenant item) {
            super.bind(position, item);

            initialsView.setInitials(item.getInitials());
            tenantName.setText(item.getDisplayName());
        }
    }

    public void setTenantsExcluding(Tenant tenantEmitIt, ArrayList<Tenant> itemList) {
        ArrayList<Tenant> tenants = new ArrayList<>();
        for (Tenant t : itemList) {
            // Every tenant sharing the excluded tenant's numeric id is dropped, not only the
            // first, and a new list is built so itemList itself is left unchanged.
            if (t.getNumericTenantId() != tenantEmitIt.getNumericTenantId()) {
                tenants.add(t);
            }
        }

        // The filtered list replaces the current items rather than adding to them.
        super.replaceItemList(tenants);
    }
}
