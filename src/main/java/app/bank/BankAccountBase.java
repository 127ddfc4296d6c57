/*
 * Holds the fields of one bank account as read from a backend JSON object, plus a contact setup
 * status that is attached later. The constructor fills every field at once through JsonWrapper and
 * derives a numeric id from the string id. Afterwards only contactSetup changes, through
 * setContactSetup, while the other fields are read by subclasses directly or through the getters.
 */
package app.bank;

import app.util.JsonWrapper;

import org.json.JSONObject;

public class BankAccountBase {
    /**
     * Not part of the JSON: stays null until setContactSetup is called, and the adapter checks for
     * null before using it.
     */
    protected ContactSetupStatus contactSetup;

    protected String id;
    /**
     * Numeric form of id produced by hashId, returned by BankAccount as the list's numeric id.
     */
    protected long idHash;
    protected String contactId;
    protected String contactType;
    protected String accountName;

    protected String accountCurrency;
    protected String accountHolder;
    protected double accountBalance;
    protected long accountBalanceDate;
    protected String accountIban;
    protected String bicCode;
    protected String bankName;
    protected int bankCode;
    protected String accountType;
    protected boolean accountActive;
    protected int orderId;
    protected String state;
    protected boolean initialSyncDone;
    protected String bankLogoLarge;
    protected String bankLogoSmall;
    protected boolean initialBalanceSubmitted;
    protected double initialBalance;
    protected long initialBalanceDate;
    protected String autoSyncBookingsStatus;
    protected String bookkeepingAccountId;

    public BankAccountBase(JSONObject jsonObject) {
        JsonWrapper json = new JsonWrapper(jsonObject);
        id = json.getString("id");
        // hashId must run after id is read because it works on the string id; a null id would
        // throw a NullPointerException here.
        idHash = hashId(id);
        contactId = json.getString("contactId");
        contactType = json.getString("contactType");
        accountName = json.getString("accountName");

        accountCurrency = json.getString("accountCurrency");
        accountHolder = json.getString("accountHolder");
        accountBalance = json.getDouble("accountBalance");
        // Dates are read as longs via getTimestamp; BankAccount treats 0 as no timestamp.
        accountBalanceDate = json.getTimestamp("accountBalanceDate");
        accountIban = json.getString("accountIban");
        bicCode = json.getString("bicCode");

        bankName = json.getString("bankName");
        bankCode = json.getInt("bankCode");
        accountType = json.getString("accountType");
        accountActive = json.getBoolean("accountActive");
        orderId = json.getInt("orderId");

        state = json.getString("state");
        initialSyncDone = json.getBoolean("initialSyncDone");
        bankLogoLarge = json.getString("bankLogoLarge");
        bankLogoSmall = json.getString("bankLogoSmall");
        initialBalanceSubmitted = json.getBoolean("initialBalanceSubmitted");

        initialBalance = json.getDouble("initialBalance");
        initialBalanceDate = json.getTimestamp("initialBalanceDate");
        autoSyncBookingsStatus = json.getString("autoSyncBookingsStatus");
        bookkeepingAccountId = json.getString("bookkeepingAccountId");
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getContactId() {
        return contactId;
    }

    public long getInitialBalanceDate() {
        return initialBalanceDate;
    }

    public ContactSetupStatus getContactSetup() {
        return contactSetup;
    }

    public String getUuid() {
        return id;
    }

    public void setContactSetup(ContactSetupStatus contactSetup) {
        this.contactSetup = contactSetup;
    }

    /**
     * Strips every hyphen and returns the String hash widened to long, so values stay in int range
     * and two different ids can share a hash. Example: "a-b" becomes "ab", whose hash is 97*31+98
     * = 3105.
     */
    protected long hashId(String id) {
        id = id.replace("-", "");
        return id.hashCode();
    }
}
