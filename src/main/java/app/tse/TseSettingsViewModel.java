package app.tse;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.CompanySettings;
import app.network.BackendRequest;
import app.navigation3.PermissionHelper;
import app.plans.SubscriptionModel;
import app.repository.AccountRepository;
import app.store.products.SubscriptionRepository;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;
import settings.CashAccountSettings;
import settings.SettingCashRepository;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aktueller Stand / Aktivierung der TSE-/Fiskaly-Anmeldung.
 */
public class TseSettingsViewModel extends AbstractItemViewModel<TseRegistrationData> {

	/**
	 * Index des ausgewählten Tabs.
	 */
	private int selectedTab;

	@Override
	protected boolean isIntervalZero() {
		return false;
	}

	/**
	 * Lädt die Kassen-Einstellungen neu und meldet die TSE-Daten als gespeichert.
	 */
	private void storeTseInfo() {
		// Result data is built from freshly loaded cash settings rather than the setup response.
		// The state therefore follows the stored creation steps.
		Result<CashAccountSettings> cashSettings = new SettingCashRepository().load();
		if (cashSettings.isNotFailed()) {
			// TSE-Daten wurden korrekt gespeichert, jetzt mit Erfolg beenden ...
			((ItemViewModel) viewModel).setLoaded("save", new TseRegistrationData(cashSettings.getData()));
			return;
		}
		viewModel.setError(cashSettings.getError());
	}

	/**
	 * Benachrichtigt das Backend über Fiskaly; wird im Hintergrund-Thread ausgeführt.
	 */
	protected void notifyFiskaly() {
		// Blocks on the network call. Use notifyInBackground from the UI thread.
		viewModel.setPending("send");
		Result<?> remoteResult = new BackendRequest()
				.setUrl("/fiskaly/notify")
				.setJsonBody(new JSONObject())
				.post()
				.execute();
		if (remoteResult.isNotFailed()) {
			viewModel.setReady("send");
		} else {
			viewModel.setError(remoteResult.getError());
		}
	}

	/**
	 * Gibt Map mit fehlerhaften Feldern zurück.
	 *
	 * @return Gefüllte Map mit Fehlernummer (string-Ressource) je View-ID (layout) wenn Fehler erkannt wurden, sonst leere Map.
	 */
	public HashMap<Integer, Integer> getValidationErrors() {
		HashMap<Integer, Integer> errors = new HashMap<>();
		// Fields are validated only in state 4. Minimum lengths are 2 for names and town, 4 for
		// street and zip, and 10 for tax and VAT numbers. Each field gets at most one error, and
		// "empty" wins over "too short".
		if (this.getValue().getState() == 4) {
			if (this.getValue().getFirstName().isEmpty()) {
				errors.put(R.id.tl_first_name, R.string.validation_no_value);
			} else if (this.getValue().getFirstName().length() < 2) {
				errors.put(R.id.tl_first_name, R.string.validation_too_short);
			}
			if (this.getValue().getLastName().isEmpty()) {
				errors.put(R.id.tl_last_name, R.string.validation_no_value);
			} else if (this.getValue().getLastName().length() < 2) {
				errors.put(R.id.tl_last_name, R.string.validation_too_short);
			}
			if (this.getValue().getAddress().isEmpty()) {
				errors.put(R.id.tl_street, R.string.validation_no_value);
			} else if (this.getValue().getAddress().length() < 4) {
				errors.put(R.id.tl_street, R.string.validation_too_short);
			}
			if ( this.getValue().getZipCode().isEmpty() ) {
				errors.put(R.id.tl_zip_code, R.string.validation_no_value);
			} else if ( this.getValue().getZipCode().length() < 4 ) {
				errors.put(R.id.tl_zip_code, R.string.validation_too_short);
			}
			if (this.getValue().getTown().isEmpty()) {
				errors.put(R.id.tl_city, R.string.validation_no_value);
			} else if (this.getValue().getTown().length() < 2) {
				errors.put(R.id.tl_city, R.string.validation_too_short);
			}
			if (this.getValue().getTaxNumber().isEmpty()) {
				errors.put(R.id.tl_tax_number, R.string.validation_no_value);
			} else if (this.getValue().getTaxNumber().length() < 10) {
				errors.put(R.id.tl_tax_number, R.string.validation_too_short);
			}
			// VAT is checked only when not exempt. An exempt entry sends an empty vat_id, so its
			// length does not matter.
			if (!this.getValue().isVatExempt() && this.getValue().getVatId().isEmpty()) {
				errors.put(R.id.tl_vat_number, R.string.validation_no_value);
			} else if (!this.getValue().isVatExempt() && this.getValue().getVatId().length() < 10) {
				errors.put(R.id.tl_vat_number, R.string.validation_too_short);
			}
		}
		return errors;
	}

	/**
	 * Unterscheidet Demo-/Testversion, fehlende Berechtigung und den Stand der TSE-Anmeldung.
	 */
	@Override
	protected void onLoad(long delay) {
		viewModel.setPending("load");
		Result<SubscriptionModel> subscription = SubscriptionRepository.getInstance().loadSubscription();
		if (subscription.isFailed()) {
			viewModel.setError(subscription.getError());
			return;
		}
		if (subscription.getData().isDemo()) {
			((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(0));
			return;
		}
		if (subscription.getData().isTrial()) {
			((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(1));
			return;
		}
		Result<CashAccountSettings> settings = new SettingCashRepository().load();
		if (settings.isFailed()) {
			viewModel.setError(settings.getError());
			return;
		}
		if (!settings.getData().isFinanceApiCashAccount()) {
			((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(2));
			return;
		}
		if (!PermissionHelper.hasSubscription("cashTSS", true)) {
			((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(3));
			return;
		}
		// Demo and trial are checked before cash settings are loaded. The states are 0 demo, 1
		// trial, 2 not a finance-API cash account, 3 no cashTSS subscription. Steps <= 0 prefill
		// from company data; steps 1 to 5 read the backend data. Larger values end in error code
		// -2.
		if (settings.getData().getFiskalyTssCreationSteps() <= 0) {
			Result<CompanySettings> model = new AccountRepository().load();
			if (model.isNotFailed()) {
				((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(model.getData()));
				return;
			}
			viewModel.setError(model.getError());
			return;
		}
		if (settings.getData().getFiskalyTssCreationSteps() >= 0 && settings.getData().getFiskalyTssCreationSteps() <= 5) {
			// TSE bereits im Backend angelegt, Daten aus den Kassen-Einstellungen übernehmen ...
			((ItemViewModel) viewModel).setLoaded("load", new TseRegistrationData(settings.getData()));
			return;
		}
		// unbekannter Status => Fehler ausgeben ...
		if (AppLog.isLoggingEnabled()) {
			AppLog.warn("SettingsTseViewModel", "itemLoad() => unknown TSE state");
		}
		viewModel.setErrorCode(-2);
	}

	/**
	 * Sendet die Anmeldedaten an das Backend (Fiskaly-Setup) und lädt bei Erfolg die TSE-Daten neu.
	 */
	@Override
	protected void onStart() {
		viewModel.setPending("save");
		try {
			Result<?> remoteResult = new BackendRequest()
					.setUrl("/fiskaly/setup")
					.setJsonBody(this.getValue().toJson())
					.post()
					.execute();
			if (remoteResult.isNotFailed()) {
				this.storeTseInfo();
				return;
			}
			// Fehler prüfen, ob TSE zwar bereits angemeldet ist, aber keine TSE-Id gespeichert
			if (!remoteResult.getError().getContent().has("error")) {
				this.viewModel.setError(remoteResult.getError());
				return;
			}
			// Expects error[0].code.registrationStep in the error body. A positive step means the
			// backend already holds a registration, so local settings are reloaded instead of
			// reporting an error. Any missing or malformed part falls through to the original
			// error.
			try {
				int step = remoteResult.getError().getContent()
						.getJSONArray("error").getJSONObject(0)
						.getJSONObject("code")
						.getInt("registrationStep");
				if (step > 0) {
					// im Backend ist registrationStep gespeichert, Daten jetzt neu laden ...
					this.storeTseInfo();
					return;
				}
			} catch (Exception ignore) {
				// falls das hier mit einem Fehler endet, wird unten die Fehlermeldung gesetzt
			}
			// Fehler propagieren im Fehlerfall
			this.viewModel.setError(remoteResult.getError());
		} catch (JSONException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("SettingsTseViewModel", "itemSave()", ex);
			}
			this.viewModel.setErrorCode(-8);
		}
	}

	/**
	 * Gibt Index des ausgewählten Tabs zurück.
	 */
	public int getSelectedTab() {
		return this.selectedTab;
	}

	/**
	 * Startet {@link #notifyFiskaly()} in einem Hintergrund-Thread.
	 */
	public void notifyInBackground() {
		// Each call starts a new thread. Repeated calls send repeated notifications.
		new Thread(this::notifyFiskaly).start();
	}

	public void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}

}
