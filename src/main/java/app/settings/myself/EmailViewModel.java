/*
 * Validates the change-email form and sends the change request to the backend, with loading and
 * saving each on their own thread. createStatus collects per-field errors for the email and its
 * confirmation. save PUTs the model as JSON to /user/requestEmailChange and either reloads with
 * the save action or posts the failure under it.
 */
package app.settings.myself;

import android.content.Context;

import app.util.EmailValidator;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import app.log.AppLog;

import app.network.BackendRequest;

import app.presenter.SelectionViewModel;

import java.util.ArrayList;

import org.json.JSONException;

public class EmailViewModel extends SelectionViewModel<EmailModel> {

	@Override
	public ApiError createStatus(Context context) {
		if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsMyselfEmailViewModel", "validate()");
		ArrayList<FieldError> errors = new ArrayList<>();
		String email = getData().getEmail();
		String emailApprove = getData().getEmailApprove();
		String errorMessage;
		// «email»
		int error = EmailValidator.validate(email, true);
		if(email.isEmpty()) {
			errorMessage = context.getString(R.string.validation_no_value);
			errors.add(new FieldError("email", errorMessage));
		} else if (error == EmailValidator.INVALID) {
			errorMessage = context.getString(R.string.validation_no_email);
			errors.add(new FieldError("email", errorMessage));
		}
		// «emailApprove»
		error = EmailValidator.validate(emailApprove, true);
		if(emailApprove.isEmpty()) {
			errorMessage = context.getString(R.string.validation_no_value);
			errors.add(new FieldError("emailApprove", errorMessage));
		} else if (error == EmailValidator.INVALID) {
			errorMessage = context.getString(R.string.validation_no_email);
			errors.add(new FieldError("emailApprove", errorMessage));
		} else if(!email.equals(emailApprove)) {
			errorMessage = context.getString(R.string.validation_email_not_approved);
			errors.add(new FieldError("emailApprove", errorMessage));
		}
		// Null stands for no errors, so a null status means the form passed.
		return !errors.isEmpty() ? new ApiError(errors) : null;
	}

	public void loadAsync() {
		if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsMyselfEmailViewModel", "load()");
		new Thread(this::loadModel).start();
	}

	protected void save() {
		if (AppLog.isLoggingEnabled()) AppLog.debug("SettingsMyselfEmailViewModel", "saveAsync()");
		try {
			Result<?> result = new BackendRequest().setUrl("/user/requestEmailChange").put().setJsonBody(getData().toJson()).execute();
			if(result.isNotFailed()) {
				reload(Action.save);
			} else {
				postStatus(Action.save, result.getError());
			}
		} catch (JSONException exception) {
			if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsMyselfEmailViewModel", "saveAsync()", exception);
			postStatus(Action.save, new ApiError(-8));
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("SettingsMyselfEmailViewModel", "saveAsync()", e);
			postStatus(Action.save, new ApiError(-2));
		}
	}

	private void loadModel() {
		// Nothing is fetched: the form always starts with both fields empty.
		EmailModel settings = new EmailModel();
		postData(Action.load, settings);
	}

	public void saveAsync() {
		new Thread(this::save).start();
	}
}
