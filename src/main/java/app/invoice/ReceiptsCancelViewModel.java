/*
 * Loads the invoices offered for cancellation. It asks InvoiceRepository for the "cashInvoice"
 * filter, ignores the page, query and view arguments, and hands the list state either the filtered
 * list or the request's error.
 */
package app.invoice;

import app.contract2.Result;
import app.viewmodel.ListViewModel;

import java.util.ArrayList;

public class ReceiptsCancelViewModel extends ListViewModel<Invoice2>
{
	@Override
	protected void loadItems(int currentPageNumber, String query, String viewId)
	{
		state.setLoading("load", true);
		Result<ArrayList<Invoice2>> result = new InvoiceRepository().loadInvoices("cashInvoice");

		if (result.isNotFailed())
		{
			// only paid invoices are listed
			ArrayList<Invoice2> invoices = new ArrayList<>(result.getData().size());
			for (Invoice2 i : result.getData())
			{
				if (i.getState().equals("paid"))
					invoices.add(i);
			}
			state.setItems("load", invoices.size(), invoices);
		}
		else
		{
			state.setError(result.getError());
		}
	}
}
