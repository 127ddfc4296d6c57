/*
 * Loads and sends an export mail on background threads. startLoad fetches the accountant address,
 * then the export record, and posts a built AccountantExportMail as data. startSend posts that
 * mail's JSON to the record's send endpoint. Failures are reported through postStatus with the
 * backend error, or through postError with a fixed code.
 */
package app.accountant;

import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;
import app.util.JsonWrapper;

import com.renrarex.online.core.App;

import org.json.JSONException;

public class AccountantExportSendViewModel extends DataViewModel<AccountantExportMail>
{

	public void startLoad() {
		new Thread(this::loadAsync).start();
	}

	/**
	 * Each call starts a new thread. Sending only does something once a load has posted data;
	 * otherwise it reports -10.
	 */
	public void startSend() {
		new Thread(this::sendAsync).start();
	}

	private void loadAsync() {
		if (AppLog.isLoggingEnabled()) AppLog.debug("AccountantExportSendViewModel", String.format("loadAsync(%s)", getDataId()));
		// load accountant mail
		final BackendRequest.Response taxResponse =
				new BackendRequest().setUrl("/setting/taxAccountant").get().execute();
		// The export record is only requested after the address lookup succeeds. A missing email
		// field yields an empty string from optString, which the mail constructor treats as no
		// recipient.
		if (taxResponse.isNotFailed()) {
			try {
				String email = JsonWrapper.getData(taxResponse.asJson()).optString("email");
				BackendRequest.Response sendResponse =
						new BackendRequest().setUrl("brivoLin").setIdText(getDataId()).get().execute();
				if (sendResponse.isNotFailed()) {
					postData(Action.load, new AccountantExportMail(App.getAppContext(), email, JsonWrapper.getData(sendResponse.asJson())));
				} else {
					postStatus(Action.load, sendResponse.getError());
				}
			} catch (JSONException e) {
				if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("AccountantExportSendViewModel", "loadAsync()", e);
				postError(Action.load, -8);
			}
		} else {
			postStatus(Action.load, taxResponse.getError());
		}
	}

	private void sendAsync() {
		if (AppLog.isLoggingEnabled()) AppLog.debug("AccountantExportSendViewModel", "sendAsync()");
		if (getData() != null) {
			try {
				// The id in the URL comes from the loaded record's id field rather than from the
				// JSON body. After a successful send, the data is reloaded under the send action.
				Result response = new BackendRequest().setUrl("brivoLin/{{id}}/send").setIdText(getData().getAccountId()).post().setJsonBody(getData().toJson()).execute();
				if (response.isNotFailed()) {
					reload(Action.send);
				} else {
					postStatus(Action.send, response.getError());
				}
			} catch (JSONException e) {
				if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("AccountantExportSendViewModel", "sendAsync()", e);
				postError(Action.send, -8);
			}
		} else {
			postError(Action.send, -10);
		}
	}

}
