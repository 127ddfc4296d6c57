/*
 * Cash register payment settings model. It refuses a selection with no payment method and saves
 * through SettingsRepository.
 */
package app.payment;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import settings.CashRegisterSettings;
import settings.SettingsRepository;
import app.cashregister5.CashRegisterSettingsViewModel;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;

public class PaymentSettingsModel extends CashRegisterSettingsViewModel {

    @Override
    public ApiError createStatus(Context context) {
        // An error with code -1 and a localized message is returned only when isUseCash,
        // isUseCredit and isUseSumUp are all false; one enabled method yields null.
        if (!getData().isUseCash() && !getData().isUseCredit() && !getData().isUseSumUp()) {
            return new ApiError(-1, context.getString(R.string.cash_register_settings_payment_error_nothing_selected));
        } else {
            return null;
        }
    }

    @Override
    protected void saveAsync() {
        // Saves synchronously, then posts the stored settings or the repository's error under
        // Action.save.
        Result<CashRegisterSettings> result = new SettingsRepository().save(getData());
        if (result.isNotFailed()) {
            postData(Action.save, result.getData());
        } else {
            postStatus(Action.save, result.getError());
        }
    }
}
