/*
 * Saves the cash register receipt settings through SettingsRepository when started, passing along
 * whether the title and summary changed. It then reports either the saved settings or the error to
 * the view model under the key save.
 */
package app.settings.cashregister;

import app.contract2.Result;
import app.viewmodel.ItemViewModel;

import settings.CashRegisterSettings;
import settings.SettingsRepository;
import settings2.SettingsItemViewModel;

public class SettingsReceiptViewModel extends SettingsItemViewModel {
    @Override
    protected void onStart() {
        viewModel.setPending("save");
        final Result<CashRegisterSettings> result = new SettingsRepository().saveReceiptSettings(viewModel.getValue(), hasTitleChanged(), hasSummaryChanged());
        if (result.isNotFailed()) ((ItemViewModel) viewModel).setLoaded("save", result.getData());
                           else viewModel.setError(result.getError());
    }
}
