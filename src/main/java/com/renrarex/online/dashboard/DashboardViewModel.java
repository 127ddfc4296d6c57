/*
 * Loads the dashboard by calling the backend statistics endpoints one after another on a worker
 * thread and assembling the parsed results into one DashboardData. Each request runs only if every
 * earlier one succeeded, and data is posted only when the last response held is not failed;
 * otherwise the error of the failed response is posted and the partial results are dropped.
 */
package com.renrarex.online.dashboard;

import app.contract2.Action;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.util.JsonWrapper;

import org.json.JSONObject;

public class DashboardViewModel extends DataViewModel<DashboardData>
{
	protected void loadAsync()
	{
		DashboardData data = new DashboardData();
		BackendRequest.Response response;

		try
		{
			// Sales volume
			response = new BackendRequest().setUrl("statistic/salesVolume").execute();
			// If this first request fails, the chained checks below skip every later request and
			// response keeps this failure for the final post.
			if (response.isNotFailed())
				data.setSalesVolume(new DashboardData.SalesVolume2(JsonWrapper.getData(response.asJson())));

			// Customer category
			if (response.isNotFailed())
			{
				response = new BackendRequest().setUrl("statistic/customerCategory").execute();
				if (response.isNotFailed())
					data.setCustomerCategory(new DashboardData.CategoryStats(JsonWrapper.getData(response.asJson())));
			}

			// Article category
			if (response.isNotFailed())
			{
				response = new BackendRequest().setUrl("statistic/articleCategory").execute();
				if (response.isNotFailed())
					data.setArticleCategory(new DashboardData.CategoryStats(JsonWrapper.getData(response.asJson())));
			}

			// Invoices and offers
			if (response.isNotFailed())
			{
				response = new BackendRequest().setUrl("statistic/invoice").execute();
				if (response.isNotFailed())
				{
					// The invoice JSON is held until the offer request succeeds, because
					// InvoicesAndOffers needs both; a failed offer request leaves the section
					// unset and its response carries the error to the end.
					JSONObject invoiceJson = JsonWrapper.getData(response.asJson());
					response = new BackendRequest().setUrl("statistic/offer").execute();
					if (response.isNotFailed())
						data.setInvoicesAndOffers(new DashboardData.InvoicesAndOffers(invoiceJson, JsonWrapper.getData(response.asJson())));
				}
			}

			// Expenses per year
			if (response.isNotFailed())
			{
				response = new BackendRequest().setUrl("statistic/expense").execute();
				if (response.isNotFailed())
					data.setExpenses(new DashboardData.ExpensesPerYear(JsonWrapper.getData(response.asJson())));
			}

			if (response.isNotFailed())
				postData(Action.load, data);
			else
				postStatus(Action.load, response.getError());
		}
		catch (Exception e)
		{
			// Any exception thrown by a request or while building the model objects ends loading
			// with a fixed error code instead of posting data.
			if (AppLog.isLoggingEnabled())
				AppLog.errorWithThrowable("DashboardViewModel", "loadAsync()", e);
			postError(Action.load, -2);
		}
	}
	
	public void startLoading()
	{
		// execute returns its response synchronously, so loading runs on a new thread, one per
		// call.
		new Thread(this::loadAsync).start();
	}
}
