/*
 * Sends a password-recovery request for the email held in the inherited session data on a new
 * background thread, then reloads the request action on success or posts the result's error as
 * status; without data it posts error -10 and sends nothing.
 */
package password;

import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.util.EmailValidator;

import session.SessionViewModel;

public class PasswordRecoverViewModel extends SessionViewModel {
  private void passwordRecover() {
    if (AppLog.isLoggingEnabled()) AppLog.debug("PasswordRecoverViewModel","passwordRecoverAsync()");
    if (getData()==null) {
      postError(Action.request,-10);
    } else {
      final Result result=requestPasswordRecovery(getData().getEmail());
      if (result.isNotFailed()) reload(Action.request);
      else postStatus(Action.request,result.getError());
    }
  } // passwordRecover

  public boolean canRecover() {
    // False for null data before validation is reached; otherwise EmailValidator must return OK
    // for the email.
    return getData()!=null&&EmailValidator.validate(getData().getEmail(),true)==EmailValidator.OK;
  }

  @SuppressWarnings("Convert2MethodRef")
  public void passwordRecoverAsync() {
    final PasswordRecoverViewModel vm=this;
    // Every call starts its own thread, so repeated calls send independent requests, and outcomes
    // reach observers only through reload, postStatus or postError from that thread.
    new Thread(() -> {vm.passwordRecover();}).start();
  } // passwordRecoverAsync

} // PasswordRecoverViewModel
