/*
 * Validates a CompanyAddress2 and loads and saves it through the same /setting/account endpoint as
 * the tax setting. createStatus checks the email, website, two phone, mobile and fax fields, and
 * returns null when all pass. loadAsync and saveAsync run on threads from startLoad and startSave.
 * They post parsed data, the server's error, or -8 for JSON failures and -2 for other exceptions.
 * A save with an empty reply reloads instead of parsing.
 */
package app.settings.username;

import android.content.Context;

import app.util.EmailValidator;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;

import app.presenter.SelectionViewModel;

import company.CompanyAddress2;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;

import app.log.AppLog;

import app.network.BackendRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Settings are stored on backend
 */
public class UserNameViewModel extends SelectionViewModel<CompanyAddress2> {

  /**
   * Validation:
   */

  @Override
  public ApiError createStatus(final Context context) {
    if (AppLog.isLoggingEnabled())
      AppLog.debug("SettingsUserNameViewModel", "validate()");

    // Every check runs rather than stopping at the first failure, so one ApiError can report all
    // bad fields at once.
    final ArrayList<FieldError> errors = new ArrayList<>();

    // Any result other than EmailValidator.OK counts as a failure; the field key is paired with a
    // localized message.
    if (EmailValidator.validateEmail(getData().getEmail(), false) != EmailValidator.OK)
      errors.add(new FieldError("email", context.getString(R.string.validation_no_email)));

    if (EmailValidator.validateUrl(getData().getWebsite(), false) != EmailValidator.OK)
      errors.add(new FieldError("website", context.getString(R.string.validation_no_url)));

    // phone1 and phone2 share one message but keep separate keys, so the view can still tell them
    // apart.
    if (EmailValidator.validatePhone(getData().getPhone1(), false) != EmailValidator.OK)
      errors.add(new FieldError("phone1", context.getString(R.string.validation_no_phone)));

    if (EmailValidator.validatePhone(getData().getPhone2(), false) != EmailValidator.OK)
      errors.add(new FieldError("phone2", context.getString(R.string.validation_no_phone)));

    if (EmailValidator.validatePhone(getData().getMobile(), false) != EmailValidator.OK)
      errors.add(new FieldError("mobile", context.getString(R.string.validation_no_cell_phone)));

    if (EmailValidator.validatePhone(getData().getFax(), false) != EmailValidator.OK)
      errors.add(new FieldError("fax", context.getString(R.string.validation_no_fax)));

    // A bad email and a bad fax, for example, give an ApiError with two FieldErrors keyed "email"
    // and "fax"; no failures give null.
    return errors.isEmpty() ? null : new ApiError(errors);
  }

  /**
   * Network requests:
   */

  protected void loadAsync() {
    if (AppLog.isLoggingEnabled())
      AppLog.debug("SettingsUserNameViewModel", "loadAsync()");

    try {
      final BackendRequest.Response response = new BackendRequest()
          .setUrl("/setting/account")
          .get()
          .execute();

      if (response.isNotFailed()) {
        // JsonWrapper.getData unwraps the body before CompanyAddress2 parses it; on failure the
        // server's error is posted unchanged.
        postData(Action.load, new CompanyAddress2(JsonWrapper.getData(response.asJson())));
      } else {
        postStatus(Action.load, response.getError());
      }

    } catch (final JSONException exception) {
      // JSONException is caught first because it is a subclass of Exception; reversing the order
      // would not compile.
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", exception);

      postError(Action.load, -8);

    } catch (final Exception exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsUserNameViewModel", "loadAsync()", exception);

      postError(Action.load, -2);
    }
  }

  protected void saveAsync() {
    if (AppLog.isLoggingEnabled())
      AppLog.debug("SettingsUserNameViewModel", "saveAsync()");

    try {
      // Posts the current address as JSON to the same endpoint the tax setting uses.
      final BackendRequest.Response response = new BackendRequest()
          .setUrl("/setting/account")
          .post()
          .setJsonBody(getData().toJson())
          .execute();

      if (response.isNotFailed()) {
        // An empty reply has nothing to parse, so the address is fetched again; otherwise the
        // reply is taken as the saved state.
        if (response.getData().length > 0) {
          postData(Action.save, new CompanyAddress2(JsonWrapper.getData(response.asJson())));
        } else {
          reload(Action.save);
        }
      } else {
        postStatus(Action.save, response.getError());
      }

    } catch (final JSONException exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", exception);

      postError(Action.save, -8);

    } catch (final Exception exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsUserNameViewModel", "saveAsync()", exception);

      postError(Action.save, -2);
    }
  }

  public void startLoad() {
    // Every call starts a new thread with no queueing, so overlapping loads or saves may post in
    // any order.
    new Thread(this::loadAsync).start();
  }

  public void startSave() {
    new Thread(this::saveAsync).start();
  }
}
