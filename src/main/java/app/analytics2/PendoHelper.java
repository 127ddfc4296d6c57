/*
 * Wraps the Pendo SDK. The single PendoHelper created by init sets up Pendo with the app's key and
 * registers itself for Pendo's init-phase callbacks, which it only logs. Callers reach it through
 * getInstance and then either send account attributes (setBusinessData, setSubscriptionData) or
 * start a session with visitor and account maps (setTrackData). Every send first asks
 * isTrackingAllowed, which reads the development override. The sessionStarted flag lets
 * setTrackData end a session it started once that override turns on.
 */
package app.analytics2;

import android.app.Application;

import com.BuhlData.MeinBuero2.R;

import app.development.DevelopmentSettings;
import app.log.AppLog;

import jwt.JsonWebToken;

import java.util.HashMap;

import sdk.pendo.io.Pendo;
import sdk.pendo.io.PendoPhasesCallbackInterface;

/**
 * Zentrale Klasse zur Übermittlung an Pendo.
 *
 * Ist eine Entwicklungs-URL aktiv, werden keine Sitzungs- und Kontodaten an Pendo übermittelt.
 */
public class PendoHelper implements PendoPhasesCallbackInterface {

  /**
   * Set once by init and never replaced; getInstance returns null until init has run.
   */
  private static PendoHelper instance;
  /**
   * True after setTrackData has started a Pendo session. It is cleared only when setTrackData ends
   * that session because tracking is no longer allowed.
   */
  private boolean sessionStarted;

  /**
   * Fixed at init. It picks the "MB" or "OM" account-id prefix and decides whether the globalId
   * claim from the auth token is sent.
   */
  private final boolean isMeinBuero;

  protected PendoHelper(Application application, boolean isMeinBuero) {
    this.isMeinBuero = isMeinBuero;

    // Pendo debug mode needs both the development switch and the Pendo debug option. Either one
    // alone leaves it off.
    boolean enableDebug = DevelopmentSettings.getInstance().isDevelopmentEnabled()
        && DevelopmentSettings.getInstance().isPendoDebug();

    Pendo.PendoOptions options = new Pendo.PendoOptions.Builder()
        .setDebugModeEnabled(enableDebug)
        .build();

    Pendo.setup(application, application.getString(R.string.pendo_key), options, this);
  }

  public static void init(Application application, boolean isMeinBuero) {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug("PendoHelper", "init()");
    }

    // Only the first call creates the helper and runs Pendo.setup. Later calls change nothing,
    // even when they pass a different isMeinBuero.
    if ( instance == null ) {
      instance = new PendoHelper(application, isMeinBuero);
    }
  }

  public void setBusinessData(String businessField, String businessSize) {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug(
          "PendoHelper",
          String.format("setBusinessData(%s, %s)", businessField, businessSize)
      );
    }

    // When tracking is not allowed, the values are dropped rather than kept, so they are not sent
    // later.
    if ( isTrackingAllowed() ) {
      HashMap<String, Object> data = new HashMap<>();
      data.put("businessField", businessField);
      data.put("businessSize", businessSize);

      Pendo.setAccountData(data);
    } else if ( AppLog.isLoggingEnabled() ) {
      AppLog.info("PendoHelper", "setBusinessData() skip => development url active");
    }
  }

  public void setSubscriptionData(String planId, String subscriptionEnd) {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug(
          "PendoHelper",
          String.format("setSubscriptionData(%s, %s)", planId, subscriptionEnd)
      );
    }

    if ( isTrackingAllowed() ) {
      HashMap<String, Object> data = new HashMap<>();
      data.put("planId", planId);
      data.put("subscriptionEnd", subscriptionEnd);

      Pendo.setAccountData(data);
    } else if ( AppLog.isLoggingEnabled() ) {
      AppLog.info("PendoHelper", "setSubscriptionData() skip => development url active");
    }
  }

  public void setTrackData(String username, String authToken, SessionTrackData trackData) {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug(
          "PendoHelper",
          String.format("setTrackData('%s', %s)", username, trackData)
      );
    }

    String visitorId = trackData.getTenantId();
    // Example: tenantId "4711" gives visitorId "4711" and accountId "MB4711" when isMeinBuero is
    // set, else "OM4711". A null tenantId would give "MBnull" or "OMnull".
    String accountId = String.format("%s%s", isMeinBuero ? "MB" : "OM", trackData.getTenantId());

    HashMap<String, Object> accountData = new HashMap<>();

    accountData.put("email", username);
    accountData.put("userId", accountId);
    accountData.put("tenantId", visitorId);
    accountData.put("registrationClient", trackData.getRegistrationClient());
    accountData.put("registeredAt", trackData.getRegisteredAt());
    accountData.put("businessField", trackData.getIndustry());
    accountData.put("businessSize", trackData.getCompanySize());
    accountData.put("planId", trackData.getPlanId());
    accountData.put("subscriptionEnd", trackData.getSubscriptionEnd());
    accountData.put("abTest", trackData.isAbTest());

    // authToken is dereferenced only when isMeinBuero is true, so in that case it must not be
    // null. An empty token leaves out the globalId attribute.
    if ( isMeinBuero && !authToken.isEmpty() ) {
      accountData.put("buhlKontoGlobalId", new JsonWebToken(authToken).getClaim("globalId"));
    }

    HashMap<String, Object> visitorData = new HashMap<>();
    visitorData.put("email", username);
    visitorData.put("userId", visitorId);
    visitorData.put("deviceId", Pendo.getDeviceId());

    // A second allowed call starts a new session without ending the previous one. The flag is only
    // consulted when tracking has been switched off.
    if ( isTrackingAllowed() ) {
      sessionStarted = true;
      Pendo.startSession(visitorId, accountId, visitorData, accountData);

      if ( AppLog.isLoggingEnabled() ) {
        AppLog.wtf(
            "PendoHelper",
            String.format(
                "setTrackData() => visitorId: %s, accountId: %s, deviceId: %s",
                visitorId,
                accountId,
                Pendo.getDeviceId()
            )
        );
      }
    } else {
      // Ends the session only if this helper started one. Turning the override on after a session
      // began therefore stops tracking on the next setTrackData call.
      if ( sessionStarted ) {
        sessionStarted = false;
        Pendo.endSession();
      }

      if ( AppLog.isLoggingEnabled() ) {
        AppLog.info("PendoHelper", "setTrackData() skip => development url active");
      }
    }
  }

  /**
   * Tracking is allowed exactly when the development override is off. The setting is read again on
   * each call, so a change takes effect on the next send.
   */
  private boolean isTrackingAllowed() {
    return !DevelopmentSettings.getInstance().isOverrideEnabled();
  }

  public static PendoHelper getInstance() {
    return instance;
  }

  public String getAccountId() {
    return Pendo.getAccountId();
  }

  public String getDeviceId() {
    return Pendo.getDeviceId();
  }

  public String getVisitorId() {
    return Pendo.getVisitorId();
  }

  /**
   * The three init-phase callbacks only log. No call in this class waits for onInitComplete.
   */
  @Override
  public void onInitComplete() {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug("PendoHelper", "onInitComplete()");
    }
  }

  @Override
  public void onInitFailed() {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug("PendoHelper", "onInitFailed()");
    }
  }

  @Override
  public void onInitStarted() {
    if ( AppLog.isLoggingEnabled() ) {
      AppLog.debug("PendoHelper", "onInitStarted()");
    }
  }
}
