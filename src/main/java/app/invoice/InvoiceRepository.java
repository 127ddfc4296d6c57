/*
 * Wraps backend calls for invoices and turns each response into a Result holding either data or an
 * error. loadInvoices fetches a filtered, unlimited invoice list and parses it into Invoice2
 * objects. creditInvoice posts to the invoice's credit path through cancelOrCredit, which returns
 * the parsed PaymentFinishData. JSON failures are logged when logging is on and reported as error
 * code -8.
 */
package app.invoice;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.payment3.PaymentFinishData;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRepository
{
	public Result<PaymentFinishData> cancelOrCredit(String basePath, long invoiceId, String notes)
	{
		Result<PaymentFinishData> result = new Result<>();
		try {
			JSONObject data = new JSONObject();
			// notes must not be null. An empty string leaves the body as an empty JSON object with
			// no notes key.
			if (!notes.isEmpty()) data.put("notes", notes);

			BackendRequest.Response response = new BackendRequest()
				.setUrl(basePath)
				.setId(invoiceId)
				.setJsonBody(data)
				.post()
				.execute();

			if (response.isNotFailed())
				result.withData(new PaymentFinishData(JsonWrapper.getData(response.asJson())));
			else
				result.withError(response.getError());
		} catch (JSONException e) {
			if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "cancelOrCredit()", e);
			result.withErrorCode(-8);
		}
		return result;
	}

	public Result<ArrayList<Invoice2>> loadInvoices(String filterQuery)
	{
		Result<ArrayList<Invoice2>> result = new Result<>();
		// JSONException is caught only around parsing. A failed response instead carries the
		// backend's error into the Result.
		BackendRequest.Response response = new BackendRequest()
			.filter(filterQuery)
			.unlimited()
			.setUrl("invoice")
			.execute();

		if (response.isNotFailed())
		{
			try {
				result.withData(Invoice2.fromJsonArray(JsonWrapper.getDataArray(response.asJson())));
			} catch (JSONException e) {
				if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceRepository", "load()", e);
				result.withErrorCode(-8);
			}
		}
		else
		{
			result.withError(response.getError());
		}
		return result;
	}

	// {{id}} in the path is replaced with the invoice id by the request
	public Result<PaymentFinishData> creditInvoice(long invoiceId, String notes)
	{
		return cancelOrCredit("invoice/{{id}}/credit", invoiceId, notes);
	}
}
