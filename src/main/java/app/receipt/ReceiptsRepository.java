/*
 * Keeps the cash register's parked receipts as one JSON array string in app storage, read and
 * written through App.getApiClient(). Loading parses each stored element into a
 * CashRegisterReceipt, and saving serializes the given list and overwrites the stored value as a
 * whole.
 */
package app.receipt;

import app.cashregister3.CashRegisterReceipt;
import app.contract2.Result;
import app.log.AppLog;

import com.renrarex.online.core.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//TODO document
public class ReceiptsRepository {

    public Result<ArrayList<CashRegisterReceipt>> loadReceipts() {
        final Result<ArrayList<CashRegisterReceipt>> result = new Result<>(new ArrayList<>());

        try {
            // A missing value defaults to "[]", which yields an empty list and no error code.
            JSONArray t_sales_JA = new JSONArray(App.getApiClient().getString("pref_cash_register_receipts","[]"));
            for (int i = 0; i < t_sales_JA.length(); i++) {
                JSONObject t_tempJSON = t_sales_JA.getJSONObject(i);
                result.getData().add(new CashRegisterReceipt(t_tempJSON));
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("ReceiptsRepository", "load()", e);
            // The loop stops at the first element that fails to parse, so later receipts are not
            // read.
            result.withErrorCode(-7);
        }

        return result;
    }

    public Result<ArrayList<CashRegisterReceipt>> saveReceipts(ArrayList<CashRegisterReceipt> receipts) {
        final Result<ArrayList<CashRegisterReceipt>> result = new Result<>(receipts);

        try {
            JSONArray t_sales_JA = new JSONArray();

            for (CashRegisterReceipt cashRegisterReceipt : receipts) {
                JSONObject t_sale_JO = cashRegisterReceipt.toJson();

                // Add data set to json array
                t_sales_JA.put(t_sale_JO);
            }

            // Reached only when every receipt has serialized, so a toJson failure leaves the
            // stored value unchanged.
            App.getApiClient().setString("pref_cash_register_receipts", t_sales_JA.toString());
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("ReceiptsRepository", "save()", e);
            result.withErrorCode(-7);
        }

        return result;
    }
}
