/*
 * Drives the TSE settings screen. loadAsync picks one of several outcomes from subscription and
 * cash-account data and posts a settings object whose state tells the screen which case applies.
 * saveAsync posts the edited data to the setup endpoint, and sendInfoAsync sends a notify request.
 * The start methods run each of these on a new thread because every step makes blocking backend
 * calls. Results reach the screen through postData, postStatus and postError, tagged with the
 * Action that started them, and createStatus validates the current data before a save.
 */
package app.cashregister;

import android.annotation.SuppressLint;
import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.CompanySettings;
import app.navigation3.PermissionHelper;
import app.network.BackendRequest;
import app.plans.SubscriptionModel;
import app.presenter.SelectionViewModel;
import app.repository.AccountRepository;
import app.store.products.SubscriptionRepository;
import settings.CashAccountSettings;
import settings.SettingCashRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inställningar för Cashbox, Settings | Cash | TSE
 * ================================================
 */
public class CashRegisterTseViewModel extends SelectionViewModel<CashRegisterTseSettings> {


	/**
	 * Ladda om kassainställningarna från backend
	 */
	private void reloadAsync() {
		// Reloads the cash-account settings after a setup call and posts them under Action.save,
		// so the screen receives the refreshed data as the result of the save.
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsCashRegisterTseViewModel", "reloadAsync()");
		}

		// hämta från backend
		Result<CashAccountSettings> result = new SettingCashRepository().load();
		// The rebuilt settings take state 4, 5 or 6 from the creation step count the backend now
		// reports.
		if (result.isLoaded()) {
			postData(Action.save, new CashRegisterTseSettings(result.getData()));
		}
		else {
			postStatus(Action.save, result.getError());
		}
	}

	@Override
	public ApiError createStatus(Context context) {
		final ArrayList<FieldError> errors = new ArrayList<>();
		// Only state 4, the editable form, is validated; every other state yields null. Each field
		// gets at most one error, and empty takes precedence over too short. The minimum lengths
		// are 2 for the names and city, 4 for street and zip, and 10 for the tax and VAT numbers;
		// for example, a zip of "123" yields validation_too_short.
		if (getData().getState() == 4) {
			if (getData().getFirstName().isEmpty()) errors.add(new FieldError("firstName", context.getString(R.string.validation_no_value)));
			else if (getData().getFirstName().length() < 2) errors.add(new FieldError("firstName", context.getString(R.string.validation_too_short)));
			if (getData().getLastName().isEmpty()) errors.add(new FieldError("lastName", context.getString(R.string.validation_no_value)));
			else if (getData().getLastName().length() < 2) errors.add(new FieldError("lastName", context.getString(R.string.validation_too_short)));
			if (getData().getStreet().isEmpty()) errors.add(new FieldError("street", context.getString(R.string.validation_no_value)));
			else if (getData().getStreet().length() < 4) errors.add(new FieldError("street", context.getString(R.string.validation_too_short)));
			if (getData().getZipCode().isEmpty()) errors.add(new FieldError("zipCode", context.getString(R.string.validation_no_value)));
			else if (getData().getZipCode().length() < 4) errors.add(new FieldError("zipCode", context.getString(R.string.validation_too_short)));
			if (getData().getCity().isEmpty()) errors.add(new FieldError("city", context.getString(R.string.validation_no_value)));
			else if (getData().getCity().length() < 2) errors.add(new FieldError("city", context.getString(R.string.validation_too_short)));
			if (getData().getTaxNumber().isEmpty()) errors.add(new FieldError("tax_number", context.getString(R.string.validation_no_value)));
			else if (getData().getTaxNumber().length() < 10) errors.add(new FieldError("tax_number", context.getString(R.string.validation_too_short)));
			// The VAT number is checked only while noVatId is false.
			if (!getData().isNoVatId() && getData().getVatNumber().isEmpty()) errors.add(new FieldError("vatNumber", context.getString(R.string.validation_no_value)));
			else if (!getData().isNoVatId() && getData().getVatNumber().length() < 10) errors.add(new FieldError("vatNumber", context.getString(R.string.validation_too_short)));
		}
		// null signals that there are no errors.
		return errors.isEmpty() ? null : new ApiError(errors);
	}



	/**
	 * When b is true the subscription is fetched from the backend; when false the last loaded one
	 * is reused. The checks run in a fixed order and the first match posts and returns: demo gives
	 * state 0, trial gives 1, a cash account that is not a finance-API account gives 2, and a
	 * missing cashTSS subscription gives 3.
	 */
	@SuppressLint("DefaultLocale")
	protected void loadAsync(boolean b) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsCashRegisterTseViewModel", String.format("loadAsync(%b)", b));
		}

		SubscriptionModel lSubscription;
		if (b) {
			// hämta från backend
			Result<SubscriptionModel> lResultSub = SubscriptionRepository.getInstance().loadSubscription();
			if (lResultSub.isFailed()) {
				postStatus(Action.load, lResultSub.getError());
				return;
			}
			lSubscription = lResultSub.getData();
		}
		else {
			// använd senast inlästa
			lSubscription = SubscriptionRepository.getInstance().getSubscription();
		}
		if (lSubscription.isDemo()) {
			postData(Action.load, new CashRegisterTseSettings(0));
			return;
		}
		if (lSubscription.isTrial()) {
			postData(Action.load, new CashRegisterTseSettings(1));
			return;
		}

		Result<CashAccountSettings> lResultCash = new SettingCashRepository().load();
		if (lResultCash.isFailed()) {
			postStatus(Action.load, lResultCash.getError());
			return;
		}
		if (!lResultCash.getData().isFinanceApiCashAccount()) {
			postData(Action.load, new CashRegisterTseSettings(2));
			return;
		}
		if (!PermissionHelper.hasSubscription("cashTSS", true)) {
			postData(Action.load, new CashRegisterTseSettings(3));
			return;
		}

		// A step count of zero or less means no TSE exists yet, so the form is prefilled from
		// company settings with state 4. Counts from 1 to 5 use the cash-account data, and
		// anything above 5 is logged and reported as error -2.
		if (lResultCash.getData().getFiskalyTssCreationSteps() <= 0) {
			// ingen TSE än, utgå från företagsuppgifterna
			Result<CompanySettings> lResult = new AccountRepository().load();
			if (lResult.isLoaded()) {
				postData(Action.load, new CashRegisterTseSettings(lResult.getData()));
			}
			else {
				postStatus(Action.load, lResult.getError());
			}
		}
		else if (lResultCash.getData().getFiskalyTssCreationSteps() >= 0 && lResultCash.getData().getFiskalyTssCreationSteps() <= 5) {
			postData(Action.load, new CashRegisterTseSettings(lResultCash.getData()));
		}
		else {
			if (AppLog.isLoggingEnabled()) {
				AppLog.warn("SettingsCashRegisterTseViewModel", "itemLoad() => unknown TSE state");
			}
			postError(Action.load, -2);
		}
	}

	/**
	 * If toJson throws, the error is logged and -8 is posted for the save.
	 */
	protected void saveAsync() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsCashRegisterTseViewModel", "saveAsync()");
		}
		try {
			// Posts the form as JSON to /fiskaly/setup; on success reloadAsync runs so the screen
			// shows the state the backend now reports.
			Result r3 = new BackendRequest()
				.setUrl("/fiskaly/setup")
				.setJsonBody(getData().toJson())
				.post()
				.execute();
			if (r3.isLoaded()) {
				reloadAsync();
			}
			else {
				// Without an "error" entry in the body, the error is passed on as is. Otherwise
				// the first entry's code.registrationStep is read, and a value above 0 means the
				// setup got partway, so the settings are reloaded instead of reporting an error.
				// Any failure while reading that path, such as an empty array or a missing code,
				// falls back to posting the original error.
				if (!r3.getError().getContent().has("error")) {
					postStatus(Action.save, r3.getError());
				}
				else {
					try {
						JSONArray errorList = r3.getError().getContent().getJSONArray("error");
						int registrationStep = errorList.getJSONObject(0).getJSONObject("code").getInt("registrationStep");
						if (registrationStep > 0) {
							reloadAsync();
						}
						else {
							postStatus(Action.save, r3.getError());
						}
					}
					catch (Exception ex2) {
						postStatus(Action.save, r3.getError()); // felmeddelandet kunde inte tolkas
					}
				}
			}
		}
		catch (JSONException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("SettingsCashRegisterTseViewModel", "saveAsync()", ex);
			}
			postError(Action.save, -8);
		}
	}

	protected void sendInfoAsync() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingsCashRegisterTseViewModel", "sendInfoAsync()");
		}
		// Sends an empty JSON object to /fiskaly/notify; on success reload(Action.send) refreshes
		// the data through the base class.
		Result r3 = new BackendRequest()
			.setUrl("/fiskaly/notify")
			.setJsonBody(new JSONObject())
			.post()
			.execute();
		if (r3.isLoaded()) {
			reload(Action.send);
		}
		else {
			postStatus(Action.send, r3.getError());
		}
	}

	private void runLoad(boolean b) {
		loadAsync(b);
	}

	/**
	 * Each call starts its own thread, so two calls in a row run at the same time.
	 */
	public void startLoad(boolean b) {
		new Thread(() -> runLoad(b)).start();
	}

	public void startSave() {
		new Thread(this::saveAsync).start();
	}

	public void startSendInfo() {
		new Thread(this::sendInfoAsync).start();
	}
}
