/*
 * Holds one tenant's session details, read once from a JSON object through JsonWrapper into final
 * fields, so an instance does not change after construction. PendoHelper.setTrackData uses the
 * getters to fill Pendo's account map. Only tenant id, plan, subscription end, registration data,
 * company size, industry and the A/B flag have getters. The emails, phone number, names and
 * onboarding fields are stored but surface only in toString.
 */
package app.analytics2;

import app.util.JsonWrapper;

import org.json.JSONObject;

public class SessionTrackData {
  private final String tenantId;
  private final String userEmail;
  private final String tenantEmail;
  private final String phoneNumber;
  private final String firstName;
  private final String lastName;
  private final String registeredAt;
  private final String registrationClient;
  private final String planId;
  private final String subscriptionEnd;
  private final boolean onboardingFinished;
  private final String onboardingFinishedAt;
  private final boolean abTest;
  private final String companySize;
  private final String industry;

  /**
   * Each field is read by key with JsonWrapper's getString or getBoolean. What a missing or
   * mistyped key yields is left to JsonWrapper.
   */
  public SessionTrackData(JSONObject data) {
    JsonWrapper obj = new JsonWrapper(data);

    tenantId = obj.getString("tenantId");
    userEmail = obj.getString("userEmail");
    tenantEmail = obj.getString("tenantEmail");
    phoneNumber = obj.getString("phoneNumber");
    firstName = obj.getString("firstName");
    lastName = obj.getString("lastName");
    registeredAt = obj.getString("registeredAt");
    registrationClient = obj.getString("registrationClient");
    planId = obj.getString("planId");
    subscriptionEnd = obj.getString("subscriptionEnd");
    onboardingFinished = obj.getBoolean("onboardingFinished");
    onboardingFinishedAt = obj.getString("onboardingFinishedAt");
    abTest = obj.getBoolean("abTest");
    companySize = obj.getString("companySize");
    industry = obj.getString("industry");
  }

  @Override
  public String toString() {
    // Lists every field, including both emails, the phone number and the names;
    // PendoHelper.setTrackData writes this text to its debug log when logging is enabled.
    return String.format(
        "SessionTrackData{" +
            "tenantId: %s" +
            ", userEmail: %s" +
            ", tenantEmail: %s" +
            ", phoneNumber: %s" +
            ", firstName: %s" +
            ", lastName: %s" +
            ", registeredAt: %s" +
            ", registrationClient: %s" +
            ", planId: %s" +
            ", subscriptionEnd: %s" +
            ", onboardingFinished: %b" +
            ", onboardingFinishedAt: %s" +
            ", abTest: %b" +
            ", companySize: %s" +
            ", industry: %s",
        tenantId,
        userEmail,
        tenantEmail,
        phoneNumber,
        firstName,
        lastName,
        registeredAt,
        registrationClient,
        planId,
        subscriptionEnd,
        onboardingFinished,
        onboardingFinishedAt,
        abTest,
        companySize,
        industry
    );
  }

  /**
   * Sent to Pendo under the account attribute name "abTest".
   */
  public boolean isAbTest() {
    return abTest;
  }

  /**
   * Sent to Pendo as "businessSize", the same key setBusinessData uses.
   */
  public String getCompanySize() {
    return companySize;
  }

  /**
   * Sent to Pendo as "businessField", the same key setBusinessData uses.
   */
  public String getIndustry() {
    return industry;
  }

  public String getPlanId() {
    return planId;
  }

  public String getRegisteredAt() {
    return registeredAt;
  }

  public String getRegistrationClient() {
    return registrationClient;
  }

  public String getSubscriptionEnd() {
    return subscriptionEnd;
  }

  /**
   * setTrackData uses this both as the Pendo visitor id and, with a prefix, as the account id.
   */
  public String getTenantId() {
    return tenantId;
  }
}
