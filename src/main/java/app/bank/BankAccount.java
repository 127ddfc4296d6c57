/*
 * Builds list-ready bank account objects from backend JSON and formats their fields for display.
 * fromJsonArray turns each JSON object of an array into a BankAccount, whose constructor leaves
 * all parsing to BankAccountBase, and the display helpers then read the inherited fields.
 */
package app.bank;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Listable;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankAccount extends BankAccountBase implements Listable {

    /**
     * Returns an empty list for a null array and skips entries that are not JSON objects, so the
     * result can be shorter than the input.
     */
    public static ArrayList<BankAccount> fromJsonArray(JSONArray jsonArray) {
        ArrayList<BankAccount> accounts = new ArrayList<>();
        if (jsonArray != null) {
            for (int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    accounts.add(new BankAccount(object));
                }
            }
        }
        return accounts;
    }

    public BankAccount(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public long getNumericId() {
        return idHash;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getFormattedBalance() {
        return CurrencyUtils.formatGrouped(accountBalance, true);
    }

    /**
     * An IBAN stored as "none" in any letter case becomes the empty string, which the adapter
     * checks to decide what goes in the IBAN line.
     */
    public String getIbanOrEmpty() {
        return "none".equalsIgnoreCase(accountIban) ? "" : accountIban;
    }

    public String getLastUpdateText(Context context) {
        // A balance date of 0 means the backend sent no timestamp, so a fixed German text replaces
        // the formatted date.
        if (accountBalanceDate == 0) {
            return "Keine Zeitangabe";
        } else {
            String dateTimeText = DateTimeUtils.formatDateTime(accountBalanceDate);
            return context.getString(R.string.item_bank_last_update, dateTimeText);
        }
    }

    @Override
    public String toString() {
        return String.format(
            "BankAccountData{uuid=%s, accountName='%s', accountIban=%s}",
            id, accountName, accountIban
        );
    }
}
