/*
 * Loads and saves the privacy consent setting, each on a new thread started by startLoad or
 * startSave. The load GETs the status and posts the parsed PrivacySettings under Action.load; the
 * save POSTs the current data as JSON and posts the returned settings, or reloads when the reply
 * body is empty. Server failures post the response's ApiError, JSON errors post code -8 and any
 * other exception -2.
 */
package app.privacy;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.SelectionViewModel;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAccessPrivacyViewModel
	extends SelectionViewModel<PrivacySettings>
{
	@Override // SelectionViewModel<PrivacySettings>
	public ApiError createStatus(Context context)
	{
		// No client-side validation: null means no status to report.
		return null;
	}

	public void startLoad()
	{
		new Thread(this::loadAsync).start();
	}

	private void loadAsync()
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsMyselfRemoteAccessViewModel",
				"loadAsync()");
		}

		try {
			BackendRequest.Response response = new BackendRequest()
				.setUrl("/setting/privacyConsentStatus")
				.get()
				.execute();
			if (response.isNotFailed()) {
				JSONObject json = response.asJson();
				// JsonWrapper.getData extracts the object that PrivacySettings reads its flag
				// from.
				JSONObject data = JsonWrapper.getData(json);
				PrivacySettings settings = new PrivacySettings(data);
				postData(Action.load, settings);
			} else {
				ApiError error = response.getError();
				postStatus(Action.load, error);
			}
		} catch (JSONException e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(
					"SettingsMyselfRemoteAccessViewModel",
					"loadAsync()", e);
			}
			postError(Action.load, -8);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(
					"SettingsMyselfRemoteAccessViewModel",
					"loadAsync()", e);
			}
			postError(Action.load, -2);
		}
	}

	public void startSave()
	{
		new Thread(this::saveAsync).start();
	}

	private void saveAsync()
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsMyselfRemoteAccessViewModel",
				"saveAsync()");
		}

		try {
			// getData is read here on the background thread, when the request body is built.
			BackendRequest.Response response = new BackendRequest()
				.setUrl("/setting/privacyConsentHistory")
				.post()
				.setJsonBody(getData().toJson())
				.execute();
			if (response.isNotFailed()) {
				// A successful empty body carries no settings, so reload is called under
				// Action.save instead of posting data.
				if (response.getData().length > 0) {
					JSONObject json = response.asJson();
					JSONObject data = JsonWrapper.getData(json);
					PrivacySettings settings = new PrivacySettings(data);
					postData(Action.save, settings);
				} else {
					reload(Action.save);
				}
			} else {
				ApiError error = response.getError();
				postStatus(Action.save, error);
			}
		} catch (JSONException e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(
					"SettingsMyselfRemoteAccessViewModel",
					"saveAsync()", e);
			}
			postError(Action.save, -8);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable(
					"SettingsMyselfRemoteAccessViewModel",
					"saveAsync()", e);
			}
			postError(Action.save, -2);
		}
	}
}
