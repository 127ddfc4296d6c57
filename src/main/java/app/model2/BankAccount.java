/*
 * Maps one bank account JSON object onto a flat set of fields and exposes a few of them to
 * callers. fromJsonArray turns an array of such objects into a list by running the constructor on
 * each element. getId hands the account's "id" value to code that works with Identifiable items.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.Identifiable;
import app.util.JsonWrapper;

public class BankAccount implements Identifiable {
    private String bankAccountId;
    private String contactId;
    private String contactType;
    private String accountName;
    private String accountCurrency;
    private String accountHolder;
    private double accountBalance;
    private long accountBalanceDate;
    private String accountIban;
    private String bicCode;
    private String bankName;
    private String bankCode;
    private String accountType;
    private boolean accountActive;
    private int orderId;
    private String state;
    private boolean initialSyncDone;
    private String bankLogoLarge;
    private String bankLogoSmall;
    private boolean initialBalanceSubmitted;
    private double initialBalance;
    private long initialBalanceDate;
    private String autoSyncBookingsStatus;
    private String bookkeepingAccountId;

    /**
     * Each field is read from the JSON key of the same name, except bankAccountId, which comes
     * from "id". Both dates go through getTimestamp, so they are held as long values.
     */
    public BankAccount(JSONObject data) {
        JsonWrapper wrapper = new JsonWrapper(data);
        this.bankAccountId = wrapper.getString("id");
        this.contactId = wrapper.getString("contactId");
        this.contactType = wrapper.getString("contactType");
        this.accountName = wrapper.getString("accountName");
        this.accountCurrency = wrapper.getString("accountCurrency");
        this.accountHolder = wrapper.getString("accountHolder");
        this.accountBalance = wrapper.getDouble("accountBalance");
        this.accountBalanceDate = wrapper.getTimestamp("accountBalanceDate");
        this.accountIban = wrapper.getString("accountIban");
        this.bicCode = wrapper.getString("bicCode");
        this.bankName = wrapper.getString("bankName");
        this.bankCode = wrapper.getString("bankCode");
        this.accountType = wrapper.getString("accountType");
        this.accountActive = wrapper.getBoolean("accountActive");
        this.orderId = wrapper.getInt("orderId");
        this.state = wrapper.getString("state");
        this.initialSyncDone = wrapper.getBoolean("initialSyncDone");
        this.bankLogoLarge = wrapper.getString("bankLogoLarge");
        this.bankLogoSmall = wrapper.getString("bankLogoSmall");
        this.initialBalanceSubmitted = wrapper.getBoolean("initialBalanceSubmitted");
        this.initialBalance = wrapper.getDouble("initialBalance");
        this.initialBalanceDate = wrapper.getTimestamp("initialBalanceDate");
        this.autoSyncBookingsStatus = wrapper.getString("autoSyncBookingsStatus");
        this.bookkeepingAccountId = wrapper.getString("bookkeepingAccountId");
    }

    /**
     * A null array gives an empty list. Elements that are not JSON objects are skipped, because
     * optJSONObject returns null for them. For example, [ {...}, 5, {...} ] yields two accounts in
     * array order.
     */
    public static ArrayList<BankAccount> fromJsonArray(JSONArray data) {
        ArrayList<BankAccount> array = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object != null) {
                    array.add(new BankAccount(object));
                }
            }
        }
        return array;
    }

    public boolean isAccountActive() {
        return accountActive;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Compares case-insensitively, so a stored "Giro" matches "GIRO". A null stored type gives
     * false, and so does a null argument, since equalsIgnoreCase(null) is false.
     */
    public boolean hasAccountType(String type) {
        return accountType != null && accountType.equalsIgnoreCase(type);
    }

    @Override
    public String getId() {
        return bankAccountId;
    }
}
