package sumup;

import android.content.Context;

import app.cashregister5.CashRegisterSettingsViewModel;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;

import settings.CashRegisterSettings;
import settings.SettingsRepository;

/**
 * Card reader settings: the SumUp switch is stored with the local register settings.
 */
public class SumUpViewModel extends CashRegisterSettingsViewModel {

    @Override
    public ApiError createStatus(Context context) {
        // The switch alone has nothing to validate.
        return null;
    }

    @Override
    protected void saveAsync() {
        Result<CashRegisterSettings> result = new SettingsRepository().save(getData());
        if (result.isNotFailed()) {
            postData(Action.save, result.getData());
        } else {
            postStatus(Action.save, result.getError());
        }
    }
}
