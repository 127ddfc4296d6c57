/*
 * When started, saves the held cash register settings. It marks the item pending under "save",
 * then either loads the saved result or records the API error.
 */
package app.save;

import app.contract2.Result;
import settings.CashRegisterSettings;
import settings.SettingsRepository;
import settings2.SettingsItemViewModel;

public class SaveViewModel extends SettingsItemViewModel
{
//============================================================
	@Override
	protected void onStart()
	{
		viewModel.setPending("save");

		Result<CashRegisterSettings> result = new SettingsRepository().save(viewModel.getValue());
		if (result.isNotFailed()) {
			// The returned data becomes the current value, and a copy of it becomes the saved
			// value.
			viewModel.setLoaded("save", result.getData());
		} else {
			viewModel.setError(result.getError());
		}
	}
}
