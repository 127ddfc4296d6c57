/*
 * Drives crediting one invoice. loadInvoice takes the Invoice2 and source out of a Bundle made by
 * Invoice2.toBundle and publishes the invoice, setNotes collects the notes, and startCredit runs
 * the credit request on a new thread. The result is kept so that getCreditBundle can hand it on;
 * until a credit succeeds, it returns null.
 */
package app.invoice;

import android.os.Bundle;

import app.contract2.Result;
import app.payment3.PaymentFinishData;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;

public class ReceiptCancelViewModel extends DataViewModel<Invoice2>
{
	private String notes = "";
	private String source;
	private PaymentFinishData creditResult = null;

	@Override
	protected void onAction(String action)
	{

	}

	private void creditInvoiceAsync()
	{
		viewModel.setPending("save", false);

		// The notes are read when this thread runs, so setNotes has to be called before
		// startCredit for them to be sent.
		Result<PaymentFinishData> result = new InvoiceRepository().creditInvoice(getValue().getId(), notes);

		if (result.isNotFailed()) {
			creditResult = result.getData();
			viewModel.setReady("save");
		} else {
			viewModel.setError(result.getError());
		}
	}

	public void loadInvoice(Bundle args)
	{
		if (args == null || !args.containsKey("invoice")) {
			// A missing Bundle or a missing "invoice" key is reported as error code -10 and leaves
			// notes and source unchanged.
			viewModel.setErrorCode(-10);
			return;
		}

		notes = "";
		source = args.getString("source");

		Invoice2 invoice = args.getParcelable("invoice");
		((ValueViewModel) viewModel).setReadyWithValue("load", invoice);
	}

	private void loadInBackground(Bundle args)
	{
		loadInvoice(args);
	}

	public void loadAsync(Bundle bundle)
	{
		new Thread(() -> loadInBackground(bundle)).start();
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public void startCredit()
	{
		new Thread(this::creditInvoiceAsync).start();
	}

	public String getNotes()
	{
		return notes;
	}

	public Bundle getCreditBundle()
	{
		return creditResult != null ? creditResult.toBundle() : null;
	}

	public String getSource()
	{
		return source;
	}
}
