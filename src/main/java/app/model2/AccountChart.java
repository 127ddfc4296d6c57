/*
 * Parses a chart of accounts from JSON into a list of accounts sorted by number, then groups those
 * accounts into categories for display in a picker. The constructor runs Account.parseList first
 * and then AccountCategory.groupAccounts on its result, so the category lists hold the same
 * Account objects as the flat list. findAccount and getVatRates look accounts up by number.
 * groupByCategory turns the categories into ListItem rows keyed by category name. VatRates holds
 * one account's allowed rates, parsed from the nested allowedVatRates object.
 */
package app.model2;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.ListItem;
import app.util.JsonWrapper;

// {
//  "name": "SKR03",
//  "description": "SKR 03",
//  "type": "lexoffice"
//  "accounts": [
//    {
//      "id": "512621",
//      "accountNo": 1,
//      "accountDescriptionLong": "Entnommene Gegenstände nach §6 Abs.5 EStG",
//      "accountDescriptionShort": "Entnommene Gegenstände",
//      "accountDescriptionCustom": "Entnommene Gegenstände nach §6 Abs.5 EStG",
//      "accountCategory": "Sachkonten",
//      "accountType": "none",
//      "visibility": "custom",
//      "favorite": false,
//      "vatOption": 0,
//      "vatKey": 0,
//      "vatDefaultRate": 0,
//      "favoriteRevenueAccount": false,
//      "allowedVatRates": {
//          "default": 0,
//          "values": [
//              0
//          ]
//      }
//    }
//  ]
//}

public class AccountChart {

    private final String name;
    private final String description;

    /**
     * Sorted ascending by account number by parseList; groupAccounts relies on that order when it
     * forms categories.
     */
    private final ArrayList<Account> accounts;
    /**
     * Built once from accounts. A "Favoriten" entry comes first whenever any account is marked as
     * a favorite.
     */
    private final ArrayList<AccountCategory> categories;

    public AccountChart(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);
        this.name = wrapper.getString("name");
        this.description = wrapper.getString("description");
        this.accounts = Account.parseList(wrapper.getJsonArray("accounts"));
        // Must run after accounts is assigned, because the grouping walks the already sorted list.
        this.categories = AccountCategory.groupAccounts(accounts);
    }

    /**
     * Scans the sorted list linearly and returns the first account whose number matches, or null
     * when none does.
     */
    public Account findAccount(int accountNo) {
        for (Account account : accounts) {
            if (account.getNumber() == accountNo)
                return account;
        }

        return null;
    }

    public HashMap<Double, String> getVatRates(int accountNo) {
        Account account = findAccount(accountNo);
        // An unknown account number yields an empty map rather than null, so callers can iterate
        // the result without a check.
        return account != null ? account.getVatRates().toRateMap() : new HashMap<>();
    }

    /**
     * Builds one entry per category in category order, so the favorites group stays first. Each
     * row carries the account, the favorite icon or 0 for none, and a label joining number and
     * custom description. For example, account 8400 with description "Erlöse" gives "8400 Erlöse".
     */
    public LinkedHashMap<String, ArrayList<ListItem>> groupByCategory() {
        LinkedHashMap<String, ArrayList<ListItem>> map = new LinkedHashMap<>();

        for (AccountCategory cat : categories) {

            ArrayList<ListItem> items = new ArrayList<>();

            for (Account account : cat.getAccounts()) {
                items.add(new ListItem(account, account.isFavorite() ? R.drawable.ic_favorite : 0, account.getNumber() + " " + account.getDescriptionCustom()));
            }

            map.put(cat.getName(), items);
        }

        return map;
    }

    /**
     * Allowed VAT rates of one account: a default rate plus the list of permitted whole-number
     * rates.
     */
    public static class VatRates {

        private final int defaultRate;

        private final ArrayList<Integer> rates;

//      "allowedVatRates": {
//          "default": 0,
//          "values": [
//              0
//          ]
//      }
        public VatRates(JSONObject json) {
            JsonWrapper wrapper = new JsonWrapper(json);
            this.defaultRate = wrapper.getInt("default");
            this.rates = new ArrayList<>();
            JSONArray values = wrapper.getJsonArray("values");
            for (int i = 0; i < values.length(); i++) {
                // Only entries stored as Integer are kept. A fractional value such as 19.5, which
                // the JSON parser holds as a Double, is skipped, and so is a string entry.
                if (values.opt(i) instanceof Integer) {
                    this.rates.add(values.optInt(i));
                }
            }
        }

        /**
         * Maps each rate to its display label, keyed by the rate as a double; for example, 7
         * becomes key 7.0 with label "7 %". Duplicate rates collapse into one entry, and an empty
         * list gives an empty map. The default rate appears only if it is also listed in values.
         */
        public HashMap<Double, String> toRateMap() {
            HashMap<Double, String> rateMap = new HashMap<>();

            if (rates.size() > 0) {
                for (int rate : rates) {
                    rateMap.put((double) rate, rate + " %");
                }
            }

            return rateMap;
        }

        public int getDefaultRate() {
            return defaultRate;
        }

    }

//    {
//        "id": "512621",
//        "accountNo": 1,
//        "accountDescriptionLong": "Entnommene Gegenstände nach §6 Abs.5 EStG",
//        "accountDescriptionShort": "Entnommene Gegenstände",
//        "accountDescriptionCustom": "Entnommene Gegenstände nach §6 Abs.5 EStG",
//        "accountCategory": "Sachkonten",
//        "accountType": "none",
//        "visibility": "custom",
//        "favorite": false,
//        "vatOption": 0,
//        "vatKey": 0,
//        "vatDefaultRate": 0,
//        "favoriteRevenueAccount": false,
//        "allowedVatRates": {
//          "default": 0,
//          "values": [
//              0
//          ]
//        }
//    }
    public static class Account {

        private final String id;
        private final int number;
        private final String descriptionLong;
        private final String descriptionShort;
        private final String descriptionCustom;
        private final String category;
        private final String type;
        private final String visibility;
        private final boolean favorite;
        private final int vatOption;
        private final int vatKey;
        private final int vatDefaultRate;
        private final boolean favoriteRevenue;
        private final VatRates vatRates;

        /**
         * Reads every field from the account JSON. The nested allowedVatRates object is parsed
         * right away into a VatRates instance.
         */
        public Account(JSONObject data) {
            JsonWrapper json = new JsonWrapper(data);
            this.id = json.getString("id");
            this.number = json.getInt("accountNo");
            this.descriptionLong = json.getString("accountDescriptionLong");
            this.descriptionShort = json.getString("accountDescriptionShort");
            this.descriptionCustom = json.getString("accountDescriptionCustom");
            this.category = json.getString("accountCategory");
            this.type = json.getString("accountType");
            this.visibility = json.getString("visibility");
            this.favorite = json.getBoolean("favorite");
            this.vatOption = json.getInt("vatOption");
            this.vatKey = json.getInt("vatKey");
            this.vatDefaultRate = json.getInt("vatDefaultRate");
            this.favoriteRevenue = json.getBoolean("favoriteRevenueAccount");
            this.vatRates = new VatRates(json.getJsonObject("allowedVatRates"));
        }

        /**
         * Null input gives an empty list, and entries that are not JSON objects are skipped. The
         * result is sorted by account number; Collections.sort is stable, so accounts with equal
         * numbers keep their input order.
         */
        public static ArrayList<Account> parseList(JSONArray data) {

            ArrayList<Account> accounts = new ArrayList<>();

            int count = data == null ? 0 : data.length();

            for (int i = 0; i < count; i++) {
                JSONObject json = data.optJSONObject(i);
                if (json != null)
                    accounts.add(new Account(json));
            }

            Collections.sort(accounts, Account::compareByNumber);

            return accounts;
        }

        private static int compareByNumber(Account a, Account b) {
            return Integer.compare(a.getNumber(), b.getNumber());
        }

        public String getCategory() {
            return category;
        }

        public String getDescriptionCustom() {
            return descriptionCustom;
        }

        public String getDescriptionShort() {
            return descriptionShort;
        }

        public int getNumber() {
            return number;
        }

        public VatRates getVatRates() {
            return vatRates;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * A named group of accounts, backed by a mutable list.
     */
    public static class AccountCategory {

        private final String name;

        private final ArrayList<Account> accounts;

        /**
         * Starts with a fresh empty list that addAccount then fills.
         */
        public AccountCategory(String name) {
            this(name, new ArrayList<>());
        }

        /**
         * Walks the number-sorted accounts and opens a new category whenever an account's category
         * differs from the previous account's, so each category covers a run of consecutive
         * accounts. Favorites are also collected into a separate "Favoriten" category inserted at
         * index 0, and they stay in their own category as well. For example, categories A, A, B
         * with the second account a favorite give [Favoriten(1), A(2), B(1)].
         */
        public static ArrayList<AccountCategory> groupAccounts(ArrayList<Account> accounts) {
            ArrayList<AccountCategory> categories = new ArrayList<>();

            ArrayList<Account> favorites = new ArrayList<>();

            AccountCategory category = null;

            for (Account account : accounts) {
                if (category == null || !account.getCategory().equals(category.getName())) {
                    category = new AccountCategory(account.getCategory());
                    categories.add(category);
                }

                if (account.isFavorite()) {
                    favorites.add(account);
                }

                category.addAccount(account);
            }

            if (favorites.size() > 0) {
                categories.add(0, new AccountCategory("Favoriten", favorites));
            }

            return categories;
        }

        /**
         * Stores the given list itself rather than a copy, so later addAccount calls also change
         * the caller's list.
         */
        public AccountCategory(String name, ArrayList<Account> accounts) {
            this.name = name;
            this.accounts = accounts;
        }

        public void addAccount(Account account) {
            accounts.add(account);
        }

        /**
         * Returns the internal list, not a copy.
         */
        public ArrayList<Account> getAccounts() {
            return accounts;
        }

        public String getName() {
            return name;
        }
    }
}
