/*
 * Saves the current settings value through a new SettingsRepository when started. It first marks
 * "save" as pending, then marks it loaded with the saved data or sets the result's error.
 */
package app.actions;

import app.contract2.Result;
import app.viewmodel.ItemViewModel;
import settings.CashRegisterSettings;
import settings.SettingsRepository;
import settings2.SettingsItemViewModel;

public class SettingsCreditViewModel extends SettingsItemViewModel {

    @Override
    protected void onStart() {
        viewModel.setPending("save");

        SettingsRepository repository = new SettingsRepository();
        Result<CashRegisterSettings> result = repository.save(viewModel.getValue());
        // On success the view model is treated as an ItemViewModel so the saved settings are
        // published under the same "save" key that was set pending.
        if(result.isNotFailed())
            ((ItemViewModel) viewModel).setLoaded("save", result.getData());
        else
            viewModel.setError(result.getError());
    }
}
