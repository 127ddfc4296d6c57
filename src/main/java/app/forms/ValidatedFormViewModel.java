/*
 * Saves cash register settings through a SettingsRepository and validates the credit name.
 * saveAsync posts the repository's result under Action.save, its data on success and its error
 * otherwise; createStatus returns null when valid, else an ApiError holding a "name" field error.
 */
package app.forms;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import settings.CashRegisterSettings;
import settings.SettingsRepository;
import app.cashregister5.CashRegisterSettingsViewModel;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import java.util.ArrayList;

public class ValidatedFormViewModel
	extends CashRegisterSettingsViewModel
{
	@Override // CashRegisterSettingsViewModel
	protected void saveAsync()
	{
		SettingsRepository repo =
			new SettingsRepository();
		Result<CashRegisterSettings> result =
			repo.save(getData());
		if (result.isNotFailed()) {
			postData(Action.save, result.getData());
		} else {
			postStatus(Action.save, result.getError());
		}
	}

	@Override // CashRegisterSettingsViewModel
	public ApiError createStatus(Context context)
	{
		ArrayList<FieldError> fieldErrors = new ArrayList<>();

		// An empty credit name is the only check; its message comes from the validation_no_value
		// string.
		if (getData().getCreditName().isEmpty()) {
			fieldErrors.add(new FieldError("name", context
				.getString(R.string.validation_no_value)));
		}

		return fieldErrors.isEmpty() ? null
			: new ApiError(fieldErrors);
	}
}
