/*
 * Reads and writes the useNetAsDefault account setting through the backend's /setting/account
 * endpoint. startLoad and startSave run the blocking request on a new thread, and the outcome goes
 * back through the inherited postData, postStatus and postError. JSON failures are posted as -8
 * and every other exception as -2. A save with an empty reply triggers a reload, so the view
 * always ends up with server state.
 */
package app.settings.tax;

import android.content.Context;

import app.util.JsonWrapper;

import app.presenter.SelectionViewModel;

import app.contract2.Action;
import app.contract2.ApiError;

import app.log.AppLog;

import app.network.BackendRequest;

import org.json.JSONException;

public class TaxPriceViewModel extends SelectionViewModel<TaxSettings> {

  /**
   * Validation:
   */

  @Override
  public ApiError createStatus(final Context context) {
    // No field is checked, so this always reports no errors, the same null UserNameViewModel
    // returns for an empty error list.
    return null;
  }

  /**
   * Network requests:
   */

  protected void loadAsync() {
    if (AppLog.isLoggingEnabled())
      AppLog.debug("SettingsTaxPriceViewModel", "loadAsync()");

    try {
      final BackendRequest.Response response = new BackendRequest()
          .setUrl("/setting/account")
          .get()
          .execute();

      if (response.isNotFailed()) {
        // JsonWrapper.getData unwraps the body before TaxSettings reads it; a failed response
        // posts its error unchanged.
        postData(Action.load, new TaxSettings(JsonWrapper.getData(response.asJson())));
      } else {
        postStatus(Action.load, response.getError());
      }

    } catch (final JSONException exception) {
      // JSONException must be caught before Exception, because it is a subclass and the later
      // catch would otherwise be unreachable and fail to compile.
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsTaxPriceViewModel", "loadAsync()", exception);

      postError(Action.load, -8);

    } catch (final Exception exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsTaxPriceViewModel", "loadAsync()", exception);

      postError(Action.load, -2);
    }
  }

  protected void saveAsync() {
    if (AppLog.isLoggingEnabled())
      AppLog.debug("SettingsTaxPriceViewModel", "saveAsync()");

    try {
      // Sends the view model's current TaxSettings as JSON, which holds only useNetAsDefault.
      final BackendRequest.Response response = new BackendRequest()
          .setUrl("/setting/account")
          .post()
          .setJsonBody(getData().toJson())
          .execute();

      if (response.isNotFailed()) {
        // An empty body carries nothing to parse, so the setting is fetched again; a non-empty
        // body is taken as the saved state.
        if (response.getData().length > 0) {
          postData(Action.save, new TaxSettings(JsonWrapper.getData(response.asJson())));
        } else {
          reload(Action.save);
        }
      } else {
        postStatus(Action.save, response.getError());
      }

    } catch (final JSONException exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsTaxPriceViewModel", "saveAsync()", exception);

      postError(Action.save, -8);

    } catch (final Exception exception) {
      if (AppLog.isLoggingEnabled())
        AppLog.errorWithThrowable("SettingsTaxPriceViewModel", "saveAsync()", exception);

      postError(Action.save, -2);
    }
  }

  public void startLoad() {
    // Each call starts a fresh thread, so two quick calls run concurrently and their posted
    // results arrive in no fixed order.
    new Thread(this::loadAsync).start();
  }

  public void startSave() {
    new Thread(this::saveAsync).start();
  }
}
