/*
 * Carries a contact's setup data (the contact id, an init token and a setup state string) read
 * from JSON. Gson uses the @SerializedName keys, Jackson skips unknown keys, and the public
 * setters let callers fill or change each value.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactSetupInfo implements Serializable{

    @SerializedName("contactId")
    private String contactId;

    public String getContactId() {
        return contactId;
    }

    public String getInitToken() {
        return initToken;
    }

    public String getSetupState() {
        return setupState;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setInitToken(String initToken) {
        this.initToken = initToken;
    }

    public void setSetupState(String setupState) {
        this.setupState = setupState;
    }

    @SerializedName("initToken")
    private  String initToken;

    @SerializedName("setupState")
    private String setupState;
}
