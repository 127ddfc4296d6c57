/*
 * Binds customer summaries to the generic list_item layout of a filterable list. Each row offers
 * edit and delete according to the session's CUSTOMERS rights, and both options are switched off
 * for the cash customer. The name, number, formatted total sales and kind label fill the four text
 * views.
 */
package app.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.CustomerSummary;
import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;
import app.util.CurrencyUtils;

/**
 * Översätter model till layout (customer)
 */
public class CustomerListAdapter extends FilterableListAdapter<CustomerSummary> {

	public CustomerListAdapter(Filter.FilterListener aFilterListener, BaseListAdapter.OnItemClickListener aClickListener,
							   BaseListAdapter.OnItemActionListener aActionListener) {
		super(aFilterListener, aClickListener, aActionListener);
		// Stable ids let RecyclerView match rows across data changes.
		setHasStableIds(true);
	}

	@Override
	@NonNull
	public BaseListAdapter<CustomerSummary>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup aParent, int aViewType) {
		View layout = LayoutInflater.from(aParent.getContext())
				.inflate(R.layout.list_item, aParent, false);
		return new CustomerViewHolder(layout);
	}


	// --------------------------------------------
	// INNER CLASS: CustomerViewHolder
	// --------------------------------------------

	private class CustomerViewHolder extends BaseListAdapter<CustomerSummary>.DetailViewHolder {

		public CustomerViewHolder(View aItemView) {
			super(aItemView);
		}

		@Override
		protected void clearOptions() {
			super.clearOptions();

			// An option is added only when the session grants the matching right on CUSTOMERS.
			addOption(Session.getInstance().canManage("CUSTOMERS"),
					ActionBottomSheet.ActionItem.editAction(getContext()));
			addOption(Session.getInstance().canDelete("CUSTOMERS"),
					ActionBottomSheet.ActionItem.deleteAction(getContext()));
		}
		@Override
		protected boolean hasSelectableOption(@NonNull CustomerSummary aItem) {
			// The edit and delete flags are set before delegating, so the base check already sees
			// both switched off for the cash customer.
			setItemSelected("edit", !aItem.isCashCustomer()); // hantera att Kassakunden inte får redigeras eller raderas
			setItemSelected("delete", !aItem.isCashCustomer());
			return super.hasSelectableOption(aItem);
		}

		@Override
		public void bind(int aPos, @NonNull CustomerSummary aModel) {
			// Setup for support of options
			super.bind(aPos, aModel);

			// Mappa ALLA fält i view till model
			tvText.setText(aModel.getName());
			tvData.setText(aModel.getNumber());
			// Total sales are shown through CurrencyUtils.formatGrouped.
			tvMinorText.setText(CurrencyUtils.formatGrouped(aModel.getTotalSales(), true));
			tvMinorData.setText(aModel.getKindLabel(getContext()));
		}
	}
}
