/*
 * Parses a JSON object holding a vatGroups array into a list of Group entries, each with an
 * upper-cased key, a name, a default account number and its accounts, and answers lookups by group
 * key. Data flows top down: the outer constructor reads vatGroups, Group.fromJsonArray builds each
 * group, and each Group constructor reads its accounts array through Account.fromJsonArray. Every
 * lookup goes through getGroup, which matches keys without regard to case; when no group matches,
 * the others return an empty list, 0 or null. Accounts is a separate Gson- or Jackson-bound holder
 * for VAT0 to VAT2 accounts and is not filled by this constructor path.
 */
package com.renrarex.online.old.model;

import app.util.JsonWrapper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevenueAccounts {

    public static class Tags {
        public static final String ACCOUNT_NO = "accountNo";
        public static final String ACCOUNTS = "accounts";
        public static final String DEFAULT = "default";
        public static final String DESCRIPTION = "description";
        public static final String ID = "id";
        public static final String KEY = "key";
        public static final String NAME = "name";
        public static final String PHRASE = "phrase";
        public static final String VAT_GROUPS = "vatGroups";
    }

    /**
     * {@link RevenueAccounts#getAccounts(String)}
     * {@link RevenueAccounts#getDefault(String)}
     * {@link RevenueAccounts#getGroup(String)}
     */
    public static class Group {

        /**
         * Stored upper-cased at parse time, so a JSON key "vat0" is held as "VAT0".
         */
        private final String mKey;
        private final String mName;
        private final int mDefault;
        private final ArrayList<Account> mAccounts;

        public Group(JSONObject groupJson) {
            JsonWrapper data = new JsonWrapper(groupJson);
            mKey = data.getString(Tags.KEY).toUpperCase();
            mName = data.getString(Tags.NAME);
            mDefault = data.getInt(Tags.DEFAULT);
            mAccounts = Account.fromJsonArray(data.getJsonArray(Tags.ACCOUNTS));
        }

        /**
         * A null array yields an empty list. org.json's optJSONObject returns null for entries
         * that are not objects, and those entries are skipped, so an array like [{...}, 5, {...}]
         * gives two groups.
         */
        public static ArrayList<Group> fromJsonArray(JSONArray jsonArray) {
            ArrayList<Group> groups = new ArrayList<Group>();
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); ++j) {
                    JSONObject jsonGroup = jsonArray.optJSONObject(j);
                    if (jsonGroup != null) {
                        groups.add(new Group(jsonGroup));
                    }
                }
            }
            return groups;
        }

        /** List of accounts, never {@code null}. */
        public ArrayList<Account> getAccounts() {
            // Returns the group's own list, not a copy, so changes made by a caller show in later
            // lookups.
            return mAccounts;
        }

        /** Default account number. */
        public int getDefault() {
            // Compared against Account.getAccountNo by getDefaultAccount; it is an account number,
            // not a position in the list.
            return mDefault;
        }

        public String getKey() {
            return mKey;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            // The accounts are printed through ArrayList.toString, which calls Account.toString on
            // each entry.
            return String.format("Group{key: %s, name: '%s', default: %s, accounts: %s}",
                    mKey, mName, mDefault, mAccounts);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Account implements Serializable {

        /**
         * The keys reuse Tags, so Gson reads and writes the same names that the JSON constructor
         * and toJson use.
         */
        @SerializedName(Tags.ID) private String mId;
        @SerializedName(Tags.ACCOUNT_NO) private int mAccountNo;
        @SerializedName(Tags.DESCRIPTION) private String mDescription;
        @SerializedName(Tags.PHRASE) private String mPhrase;

        /**
         * Leaves the text fields null and the account number 0 until setters or a deserializer
         * fill them.
         */
        public Account() {}

        /**
         * Follows the same pattern as Group.fromJsonArray: a null array gives an empty list, and
         * entries that are not objects are dropped.
         */
        public static ArrayList<Account> fromJsonArray(JSONArray jsonArray) {
            ArrayList<Account> accounts = new ArrayList<Account>();
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); ++j) {
                    JSONObject jsonAccount = jsonArray.optJSONObject(j);
                    if (jsonAccount != null) {
                        accounts.add(new Account(jsonAccount));
                    }
                }
            }
            return accounts;
        }

        public JSONObject toJson() throws JSONException {
            // org.json's put returns the same object, which allows the chain. Putting a null value
            // removes the key, so a null description or phrase is left out of the output instead
            // of being written as null.
            return new JSONObject()
                    .put(Tags.ID, mId)
                    .put(Tags.ACCOUNT_NO, mAccountNo)
                    .put(Tags.DESCRIPTION, mDescription)
                    .put(Tags.PHRASE, mPhrase);
        }

		public Account(JSONObject json) {
			JsonWrapper data = new JsonWrapper(json);
            mId = data.getString(Tags.ID);
            mAccountNo = data.getInt(Tags.ACCOUNT_NO);
            mDescription = data.getString(Tags.DESCRIPTION);
            mPhrase = data.getString(Tags.PHRASE);
		}

        /** Account number. */
        public int getAccountNo() {
            return mAccountNo;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getId() {
            return mId;
        }

        public String getPhrase() {
            return mPhrase;
        }

        public void setAccountNo(int accountNo) {
            mAccountNo = accountNo;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setPhrase(String phrase) {
            mPhrase = phrase;
        }

        @Override
        public String toString() {
            return String.format("Account{accountNo: %s, description: '%s'}",
                    mAccountNo, mDescription);
        }
    }

    /**
     * get(String) maps only the exact strings "VAT0", "VAT1" and "VAT2" to their fields; anything
     * else, including null or "vat0", returns null, unlike getGroup, which ignores case.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Accounts implements Serializable {

        @SerializedName("VAT0") private Account mVat0;
        @SerializedName("VAT1") private Account mVat1;
        @SerializedName("VAT2") private Account mVat2;

        /**
         * additionalVAT0 and additionalVAT1 start as empty lists, while additionalVAT2 starts
         * null, so getAdditionalVat2 can return null when its key is absent.
         */
        @SerializedName("additionalVAT0") private ArrayList<Account> mAdditionalVat0 = new ArrayList<Account>();
        @SerializedName("additionalVAT1") private ArrayList<Account> mAdditionalVat1 = new ArrayList<Account>();
        @SerializedName("additionalVAT2") private ArrayList<Account> mAdditionalVat2;

        public Accounts() {
            this.mAdditionalVat1 = new ArrayList<Account>();
        }

        public Account get(String currency) {
            if ("VAT0".equals(currency))
                return mVat0;
            if ("VAT1".equals(currency))
                return mVat1;
            if ("VAT2".equals(currency))
                return mVat2;
            return null;
        }

        public ArrayList<Account> getAdditionalVat0() {
            return mAdditionalVat0;
        }

        public ArrayList<Account> getAdditionalVat1() {
            return mAdditionalVat1;
        }

        public ArrayList<Account> getAdditionalVat2() {
            return mAdditionalVat2;
        }

        public Account getVat0() {
            return mVat0;
        }

        public Account getVat1() {
            return mVat1;
        }

        public Account getVat2() {
            return mVat2;
        }

        public boolean isEmpty() {
            // Checks only the three main accounts: with all three null, this returns true even if
            // an additional list holds entries.
            return mVat0 == null && mVat1 == null && mVat2 == null;
        }

        public void setAdditionalVat0(ArrayList<Account> additionalAccounts) {
            this.mAdditionalVat0 = additionalAccounts;
        }

        public void setAdditionalVat1(ArrayList<Account> additionalAccounts) {
            this.mAdditionalVat1 = additionalAccounts;
        }

        public void setAdditionalVat2(ArrayList<Account> additionalAccounts) {
            this.mAdditionalVat2 = additionalAccounts;
        }

        public void setVat0(Account VAT0) {
            this.mVat0 = VAT0;
        }

        public void setVat1(Account VAT1) {
            this.mVat1 = VAT1;
        }

        public void setVat2(Account VAT2) {
            this.mVat2 = VAT2;
        }

    }

    /**
     * Built once in the constructor from Group.fromJsonArray, which always returns a list, so this
     * field is never null.
     */
    private final ArrayList<Group> mGroups;

    public RevenueAccounts(JSONObject json) {
        JsonWrapper data = new JsonWrapper(json);
        mGroups = Group.fromJsonArray(data.getJsonArray(Tags.VAT_GROUPS));
    }

    /** List of accounts, never {@code null}. */
    public ArrayList<Account> getAccounts(String key) {
        Group g = getGroup(key);
        // When no group matches, this returns a fresh empty list, so adding to it changes nothing
        // stored; when a group matches, it returns that group's own list.
        return (g != null) ? g.getAccounts() : new ArrayList<Account>();
    }

    /** Default account number. */
    public int getDefault(String key) {
        Group g = getGroup(key);
        // Returns 0 when no group matches, which callers cannot tell apart from a group whose
        // default is 0.
        return (g != null) ? g.getDefault() : 0;
    }

    /** Default account. */
    public Account getDefaultAccount(String key) {

        // Scans the group's accounts for the first one whose number equals the group default. With
        // default 8400 and accounts 8300 and 8400, it returns the 8400 entry; it returns null when
        // no group or no account matches.
        Group g = getGroup(key);
        if (g != null) {
            for (Account a : g.mAccounts) {
                if (a.getAccountNo() == g.getDefault())
                    return a;
            }
        }
        return null;
    }

    /** VAT group for the given key, such as "VAT0". */
    public Group getGroup(String key) {
        // A null key throws a NullPointerException here. The match uses equalsIgnoreCase, so
        // "vat0" finds the group stored as "VAT0", and if keys repeat, the first group in the list
        // wins.
        key = key.toUpperCase();
        for (Group g : mGroups) {
            if (key.equalsIgnoreCase(g.getKey()))
                return g;
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("RevenueAccounts{%s}", mGroups);
    }

}
