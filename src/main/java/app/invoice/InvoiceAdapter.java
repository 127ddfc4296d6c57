/*
 * Shows invoices in a list adapter built on BaseListAdapter: onCreateViewHolder inflates one row
 * layout and wraps it in InvoiceViewHolder, whose bind fills number, date, customer and total.
 * Whether rows show gross or net totals is fixed when the adapter is constructed and applies to
 * every row.
 */
package app.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import ui.adapter.BaseListAdapter;

public class InvoiceAdapter extends BaseListAdapter<Invoice2>
{
	private final boolean showGross;

	public InvoiceAdapter(OnItemClickListener clickListener, boolean showGross)
	{
		super(clickListener);
		this.showGross = showGross;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View view = LayoutInflater.from(parent.getContext()).inflate(
			R.layout.item_cash_register_invoice, parent, false);
		return new InvoiceViewHolder(view);
	}

	private class InvoiceViewHolder extends ItemViewHolder
	{
		private final TextView numberView;
		private final TextView dateView;
		private final TextView companyView;
		private final TextView totalView;

		public InvoiceViewHolder(View itemView)
		{
			super(itemView);
			// The holder itself is the row's click handler, which compiles only because
			// ItemViewHolder implements View.OnClickListener.
			itemView.setOnClickListener(this);
			this.numberView = itemView.findViewById(R.id.tv_number);
			this.dateView = itemView.findViewById(R.id.tv_date);
			this.companyView = itemView.findViewById(R.id.tv_company_name);
			this.totalView = itemView.findViewById(R.id.tv_total);
		}

		@Override
		public void bind(int position, Invoice2 invoice)
		{
			super.bind(position, invoice);
			this.numberView.setText(invoice.getNumber());
			this.dateView.setText(DateTimeUtils.formatDate(invoice.getDate()));
			// The company column uses getDisplayName, so customers of kind "person" show their
			// personal name here.
			this.companyView.setText(invoice.getCustomerData().getDisplayName());
			this.totalView.setText(CurrencyUtils.formatGrouped(
					invoice.getTotal(showGross), true));
		}
	}
}
