/*
 * Loads and stores cash register settings kept as a JSON string in shared preferences under
 * "pref_cash_register". Loading merges that JSON with the affiliate key from the app resources,
 * and with receipt and payment settings from their own repositories, into one
 * CashRegisterSettings. Each outcome comes back as a Result carrying either data or an error.
 */
package app.cashregister5;

import android.content.SharedPreferences;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import app.contract2.Result;

import app.log.AppLog;

import preferences.PreferencesProvider;

import settings.CashAccountSettings;
import settings.ReceiptData;
import settings.ReceiptRepository;
import settings.SettingCashRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRegisterSettingsRepository {
    private final SharedPreferences preferences;

    public CashRegisterSettingsRepository() {
        preferences = PreferencesProvider.getPreferences(App.getAppContext());
    }

    public Result<CashRegisterSettings> load() {
        Result<CashRegisterSettings> result = new Result<>();
        try {
            // With no stored entry, the empty object "{}" is parsed, so first use yields defaults
            // rather than an error.
            JSONObject json = new JSONObject(preferences.getString("pref_cash_register", "{}"));
            // The affiliate key is placed into the JSON before construction because the
            // constructor reads it from there and toJson never stores it.
            json.put("affiliateKey", App.getAppContext().getString(R.string.sumup_affiliate_key));
            Result<ReceiptData> resultReceipt = new ReceiptRepository().loadReceipt();
            Result<CashAccountSettings> resultPayment = new SettingCashRepository().load();
            // A payment settings failure is reported ahead of a receipt failure. Settings are
            // built only when both loads succeed.
            if (resultPayment.isNotFailed()) {
                if (resultReceipt.isNotFailed()) {
                    result.withData(new CashRegisterSettings(json, resultReceipt.getData(),
                            resultPayment.getData()));
                } else {
                    result.withError(resultReceipt.getError());
                }
            } else {
                result.withError(resultPayment.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CashRegisterSettingsRepository", "load()", e);
            }
            // Parse failures are reported with error code -8.
            result.withErrorCode(-8);
        }
        return result;
    }

    public Result<CashRegisterSettings> save(CashRegisterSettings data) {
        // The result holds the given data even when the write fails, so callers must check for an
        // error rather than for missing data.
        Result<CashRegisterSettings> result = new Result<>(data);
        try {
            // apply() commits the in-memory change at once and writes to disk in the background,
            // without reporting a disk failure.
            preferences.edit().putString("pref_cash_register", data.toJson().toString())
                    .apply();
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CashRegisterSettingsRepository", "save()", e);
            }
            result.withErrorCode(-8);
        }
        return result;
    }

    /**
     * Saves only the card settings through the receipt repository, passing both reset flags along.
     * Nothing is written to the preferences here. The returned result carries the given data plus
     * the receipt error, if any.
     */
    public Result<CashRegisterSettings> saveWithAccountant(CashRegisterSettings data,
                                                           boolean resetCreditName, boolean resetPrinter) {
        Result<CashRegisterSettings> result = new Result<>(data);
        Result<ReceiptData> resultReceipt = new ReceiptRepository().saveReceipt(data.getCardSettings(),
                resetCreditName, resetPrinter);
        if (resultReceipt.isFailed()) {
            result.withError(resultReceipt.getError());
        }
        return result;
    }
}
