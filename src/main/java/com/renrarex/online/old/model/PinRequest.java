/*
 * Four String fields (expiry, security description, stored PIN state and a token), mapped for both
 * Gson and Jackson.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PinRequest implements Serializable {

    @SerializedName("expires")
    private String expires;
    @SerializedName("securityDescription")
    private String securityDescription;
    @SerializedName("storedPinState")
    private String storedPinState;
    @SerializedName("token")
    private String token;

    public String getExpires() {
        return expires;
    }

    public String getSecurityDescription() {
        return securityDescription;
    }

    public String getStoredPinState() {
        return storedPinState;
    }

    public String getToken() {
        return token;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setSecurityDescription(String securityDescription) {
        this.securityDescription = securityDescription;
    }

    public void setStoredPinState(String storedPinState) {
        this.storedPinState = storedPinState;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
