/*
 * Saves the current settings value through a new SettingsRepository when started: the "save" state
 * is set pending first, then set loaded with the returned data or set failed with the result's
 * error.
 */
package app.action;

import app.contract2.Result;
import app.viewmodel.ItemViewModel;

import settings.CashRegisterSettings;
import settings.SettingsRepository;

import settings2.SettingsItemViewModel;

public class SettingsSumUpViewModel extends SettingsItemViewModel {

  @Override
  protected void onStart() {
    viewModel.setPending("save");
    Result<CashRegisterSettings> result = new SettingsRepository().save(viewModel.getValue());

    if (result.isNotFailed()) {
      ((ItemViewModel) viewModel).setLoaded("save", result.getData());
    } else {
      viewModel.setError(result.getError());
    }
  }
}
