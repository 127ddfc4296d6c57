/*
 * Holds an account holder name, BIC and IBAN, either copied from an org.json object through
 * JsonWrapper or set one by one on an empty instance.
 */
package com.renrarex.online.old.model;

import app.util.JsonWrapper;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BankAccounts implements Serializable {

    /**
     * The fields have package access, so classes in this package can read and write them without
     * the accessors.
     */
    String accountHolder;
    String bic;
    String iban;

    public BankAccounts(JSONObject jsonObject) {
        jsonToBankAccount(jsonObject);
    }

    public BankAccounts() {
    }

    /**
     * Each field takes the string the wrapper returns for the JSON key of the same name.
     */
    private void jsonToBankAccount(JSONObject jsonObject) {
        JsonWrapper jsonWrapper = new JsonWrapper(jsonObject);
        bic = jsonWrapper.getString("bic");
        iban = jsonWrapper.getString("iban");
        accountHolder = jsonWrapper.getString("accountHolder");
    }

    public String getAccountHolder() {
        return this.accountHolder;
    }

    public String getBic() {
        return this.bic;
    }

    public String getIban() {
        return this.iban;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }
}
