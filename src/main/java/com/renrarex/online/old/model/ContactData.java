/*
 * Read-only record holding a contact's bank name, bank and BIC codes, logo values, contact type,
 * country, state and tenant id, all as strings. Gson fills the private fields by reflection under
 * the keys named in @SerializedName, and because there are no setters the object is only read
 * after parsing; Jackson is told to skip unknown keys.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactData {

    public String getBankCode() {
        return bankCode;
    }

    public String getBankLogoLarge() {
        return bankLogoLarge;
    }

    public String getBankLogoSmall() {
        return bankLogoSmall;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBicCode() {
        return bicCode;
    }

    public String getContactType() {
        return contactType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * id is a String here, unlike the numeric ids of other models, so compare it with equals
     * rather than ==.
     */
    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getStoredPinState() {
        return storedPinState;
    }

    public String getTenantsId() {
        return tenantsId;
    }

    @SerializedName("bankCode")
    private String bankCode;
    @SerializedName("bankLogoLarge")
    private String bankLogoLarge;
    @SerializedName("bankLogoSmall")
    private String bankLogoSmall;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bicCode")
    private String bicCode;
    @SerializedName("contactType")
    private String contactType;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("id")
    private String id;
    @SerializedName("state")
    private String state;
    /**
     * storedPinState and state are plain strings; no set of allowed values is enforced here.
     */
    @SerializedName("storedPinState")
    private String storedPinState;
    @SerializedName("tenantsId")
    private String tenantsId;



}
