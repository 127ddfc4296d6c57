/*
 * Holds the cash account settings read from the backend: the default payment conditions,
 * organization and client ids, TSS state and a nested location record. The JSON constructor reads
 * every field once, and the copy constructor duplicates them for editing. matches reports whether
 * the two default pay conditions differ between two instances; all other values are read-only
 * through getters.
 */
package settings;

import app.util.JsonWrapper;
import app.viewmodel.Copyable;

import org.json.JSONObject;

public class CashAccountSettings implements Copyable<CashAccountSettings> {
  private final boolean useFinanceApiCashAccount;
  /**
   * These are the only non-final fields, and they are the only values that matches compares.
   */
  private int defaultCashPayCondition, defaultCashlessPayCondition;
  private final String organizationId;
  private final String clientId;

  private final int fiskalyTssCreationSteps;
  private final boolean tssActive;
  private final  String tssId;

  private final PosLocation posLocation;

  public CashAccountSettings(JSONObject data) {
    JsonWrapper json = new JsonWrapper(data);
    this.useFinanceApiCashAccount = json.getBoolean("financeApiCashAccount");
    this.defaultCashPayCondition = json.getInt("defaultCashPayCondition");
    this.defaultCashlessPayCondition = json.getInt("defaultCashlessPayCondition");
    this.organizationId = json.getString("organizationId");
    this.clientId = json.getString("clientId");
    // The TSS creation step count is stored exactly as delivered; this class does not interpret
    // it.
    this.fiskalyTssCreationSteps = json.getInt("fiskalyTSSCreationSteps");
    this.tssActive = json.getBoolean("tssActive");
    this.tssId = json.getString("tssId");

    // The location comes from the nested posLocationData object while the settings are being
    // built.
    this.posLocation = new PosLocation(json.getJsonObject("posLocationData"));

  }

  public CashAccountSettings(CashAccountSettings original) {
    this.useFinanceApiCashAccount = original.useFinanceApiCashAccount;
    this.defaultCashPayCondition = original.defaultCashPayCondition;
    this.defaultCashlessPayCondition = original.defaultCashlessPayCondition;
    this.organizationId = original.organizationId;
    this.clientId = original.clientId;
    this.fiskalyTssCreationSteps = original.fiskalyTssCreationSteps;
    this.tssActive = original.tssActive;
    this.tssId = original.tssId;
    // The copy shares the same PosLocation instance with the original; PosLocation has only final
    // fields and getters.
    this.posLocation = original.posLocation;

  }

  @Override
  public boolean matches(CashAccountSettings original) {
    // Returns true when either default pay condition differs, for example a cash condition of 1
    // against 2. Differences in ids, TSS values or location do not count.
    return defaultCashPayCondition != original.defaultCashPayCondition
        || defaultCashlessPayCondition != original.defaultCashlessPayCondition;
  }

  @Override
  public CashAccountSettings copy() {
    return new CashAccountSettings(this);
  }

  public String getClientId() {
    return clientId;
  }

  public boolean isFinanceApiCashAccount() {
    return useFinanceApiCashAccount;
  }

  public int getFiskalyTssCreationSteps() {
    return fiskalyTssCreationSteps;
  }

  public String getOrganizationId() {
    return organizationId;
  }

  public PosLocation getPosLocation() {
    return posLocation;
  }

  public boolean isTssActive() {
    return tssActive;
  }

  public String getTssId() {
    return tssId;
  }

  /**
   * Address and tax data of the point-of-sale location, read from snake_case keys and fixed once
   * it is built.
   */
  public static class PosLocation {
    private final String name;
    private final String createdByUser;
    private final String managedByOrganizationId;
    private final String vatId;
    private final String taxNumber;
    private final String addressLine1;
    private final String zip;
    private final String town;
    private final String countryCode;

    public PosLocation(JSONObject data) {
      JsonWrapper json = new JsonWrapper(data);
      this.name = json.getString("name");
      this.createdByUser = json.getString("created_bye_user");
      this.managedByOrganizationId = json.getString("managed_by_organization_id");
      this.vatId = json.getString("vat_id");
      this.taxNumber = json.getString("tax_number");
      this.addressLine1 = json.getString("address_line1");
      this.zip = json.getString("zip");
      this.town = json.getString("town");
      this.countryCode = json.getString("country_code");
    }

    public String getCreatedByUser() {
      return createdByUser;
    }

    public String getName() {
      return name;
    }

    public String getAddressLine1() {
      return addressLine1;
    }

    public String getTaxNumber() {
      return taxNumber;
    }

    public String getTown() {
      return town;
    }

    public String getVatId() {
      return vatId;
    }

    public String getZip() {
      return zip;
    }
  }
}
