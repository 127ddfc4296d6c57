/*
 * Holds one bank account record as bound from JSON, where each annotated field takes the key of
 * the same name and absent keys leave the Java defaults (null, false, 0). Most fields have only
 * getters, so they can be filled only by reflection-based binding such as Gson's field access.
 * Only accountActive, initialSyncDone and the three sync fields have setters, which lets code
 * update sync progress after the record is loaded. Extra JSON keys are skipped by Jackson rather
 * than failing.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountBank implements Serializable {

    @SerializedName("accountActive")
    private boolean accountActive;

    @SerializedName("accountBalance")
    private double accountBalance;

    @SerializedName("accountBalanceDate")
    private String accountBalanceDate;

    @SerializedName("accountCurrency")
    private String accountCurrency;

    @SerializedName("accountHolder")
    private String accountHolder;

    @SerializedName("accountIban")
    private String accountIban;

    @SerializedName("accountName")
    private String accountName;

    @SerializedName("accountType")
    private String accountType;

    @SerializedName("bankCode")
    private String bankCode;

    @SerializedName("bankLogoLarge")
    private String bankLogoLarge;

    @SerializedName("bankLogoSmall")
    private String bankLogoSmall;

    @SerializedName("bankName")
    private String bankName;

    @SerializedName("bic")
    private String bic;

    @SerializedName("contactId")
    private String contactId;

    @SerializedName("iban")
    private String iban;

    @SerializedName("id")
    private String id;

    @SerializedName("initialSyncDone")
    private boolean initialSyncDone;

    @SerializedName("location")
    private String location;

    @SerializedName("name")
    private String name;

    @SerializedName("orderId")
    private long orderId;

    @SerializedName("state")
    private String state;

    /**
     * This field has no SerializedName, yet Gson still binds non-transient fields under their own
     * names, so this flag reads and writes the key syncProcessDone like the others.
     */
    private boolean syncProcessDone;

    private boolean syncInProgress;

    /**
     * This field is set independently of syncProcessDone and syncInProgress, and changing one
     * never updates the others, so they can disagree, such as syncInProgress true alongside
     * SYNC_PROCESS_PASSED.
     */
    private SyncProcess syncProcess;

    /**
     * Returns 0.0 when accountBalance was absent from the payload, so 0.0 alone does not tell a
     * missing balance from an empty one.
     */
    public double getAccountBalance() {
        return accountBalance;
    }

    public String getAccountBalanceDate() {
        return accountBalanceDate;
    }

    public String getAccountCurrency() {
        return accountCurrency;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAccountIban() {
        return accountIban;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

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

    public String getBic() {
        return bic;
    }

    public String getContactId() {
        return contactId;
    }

    public String getIban() {
        return iban;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 when the key was missing, since a long cannot be null.
     */
    public long getOrderId() {
        return orderId;
    }

    public String getState() {
        return state;
    }

    public SyncProcess getSyncProcess() {
        return syncProcess;
    }

    public boolean isAccountActive() {
        return accountActive;
    }

    public boolean isInitialSyncDone() {
        return initialSyncDone;
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    public boolean isSyncProcessDone() {
        return syncProcessDone;
    }

    public void setAccountActive(boolean accountActive) {
        this.accountActive = accountActive;
    }

    public void setInitialSyncDone(boolean initialSyncDone) {
        this.initialSyncDone = initialSyncDone;
    }

    public void setSyncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }

    public void setSyncProcess(SyncProcess syncProcess) {
        this.syncProcess = syncProcess;
    }

    public void setSyncProcessDone(boolean syncProcessDone) {
        this.syncProcessDone = syncProcessDone;
    }

    /**
     * Gson writes and reads these constants by name, so renaming one changes the string expected
     * in stored or received JSON.
     */
    public enum SyncProcess {
        SYNC_PROCESS_NOT_STARTED,
        SYNC_PROCESS_PASSED,
        SYNC_PROCESS_FAILED
    }

}
