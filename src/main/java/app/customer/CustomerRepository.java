package app.customer;

import androidx.annotation.NonNull;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.CustomerDetail;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

/**
 * Data-provider (repository) for en enstaka customer
 * --------------------------------------------------
 * Omslutning kring anrop till backend:
 *   /customer, med id
 */
public class CustomerRepository {

	private static final String TAG = "CustomerRepository";


	/**
	 * Hämta datafodral med Customer från backend
	 */
	@NonNull
	public Result<CustomerDetail> load(String aId) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(TAG, "load()");
		}
		Result<CustomerDetail> lResult = new Result<>();
		try {
			BackendRequest.Response response = request(aId);
			if (response.isLoaded()) {
				// hämta innehåll och packa upp customer
				lResult.withData(new CustomerDetail(JsonWrapper.getData(response.asJson())));
			}
			else {
				// backend svarade med fel
				lResult.withError(response.getError());
			}
		}
		catch (JSONException ex) {
			// misslyckas tolka JSON-svar
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(TAG, "load()", ex);
			}
			lResult.withErrorCode(-8);
		}
		catch (Exception ex) {
			// oväntat fel
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(TAG, "load()", ex);
			}
			lResult.withErrorCode(-2);
		}
		return lResult;
	}


	/**
	 * Kontakta backend för att hämta customer från /customer, med id
	 */
	protected BackendRequest.Response request(String aId) {
		return new BackendRequest()
				.setUrl("/customer")
				.setIdText(aId)
				.execute();
	}
}
