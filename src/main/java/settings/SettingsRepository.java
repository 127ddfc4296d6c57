/*
 * Stores the local register options as a JSON string in shared preferences. It builds a full
 * CashRegisterSettings by merging those options with the receipt and cash account settings loaded
 * from the backend. Saving splits the other way: local options go to preferences, and receipt
 * changes go to the backend.
 */
package settings;

import android.content.SharedPreferences;

import app.contract2.Result;
import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import preferences.PreferencesProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRepository {
  private final SharedPreferences preferences;

  public SettingsRepository() {
    preferences = PreferencesProvider.getSharedPreferences(App.getAppContext());
  }

  public Result<CashRegisterSettings> load() {
    Result<CashRegisterSettings> result = new Result<>();
    try {
      // Until something has been saved, the preference is missing and an empty object is parsed
      // instead.
      JSONObject data = new JSONObject(preferences.getString("pref_cash_register", "{}"));
      // The affiliate key is injected from a string resource on every load, because toJson does
      // not store it.
      data.put("affiliateKey", App.getAppContext().getString(R.string.sumup_affiliate_key));

      Result<ReceiptData> receiptSettingsResult = new ReceiptRepository().loadReceipt();
      // Both backend loads run before either result is checked, and a cash account error is
      // reported ahead of a receipt error.
      Result<CashAccountSettings> cashAccountSettingsResult = new SettingCashRepository().load();

      if (cashAccountSettingsResult.isNotFailed()) {
        if (receiptSettingsResult.isNotFailed()) {
          result.withData(new CashRegisterSettings(data, receiptSettingsResult.getData(), cashAccountSettingsResult.getData()));
        } else {
          result.withError(receiptSettingsResult.getError());
        }
      } else {
        result.withError(cashAccountSettingsResult.getError());
      }
    } catch (JSONException ex) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("SettingsRepository", "load()", ex);
      }
      result.withErrorCode(-8);
    }
    return result;
  }

  public Result<CashRegisterSettings> save(CashRegisterSettings data) {
    Result<CashRegisterSettings> result = new Result<>(data);
    try {
      // apply writes in the background, so this result reflects only JSON conversion errors.
      preferences.edit().putString("pref_cash_register", data.toJson().toString()).apply();
    } catch (JSONException ex) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.errorWithThrowable("SettingsRepository", "save()", ex);
      }
      result.withErrorCode(-8);
    }
    return result;
  }

  public Result<CashRegisterSettings> saveReceiptSettings(CashRegisterSettings data, boolean headerHasChanged, boolean footerHasChanged) {
    Result<CashRegisterSettings> result = new Result<>(data);
    // Only the receipt part is sent, and the two flags choose which of the header and footer
    // requests run.
    Result<ReceiptData> receiptResult = new ReceiptRepository().saveReceipt(data.getReceiptSettings(), headerHasChanged, footerHasChanged);
    if (receiptResult.isFailed()) {
      result.withError(receiptResult.getError());
    }
    return result;
  }
}
