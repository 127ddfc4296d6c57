/*
 * Loads the turnover bookings of one bank account from the backend and publishes them as the
 * list's load result, while readArguments takes the account type from the screen arguments.
 * loadBookingsInThread starts a new thread per call, since the request runs synchronously and the
 * result is posted from that thread.
 */
package app.bookings;

import android.os.Bundle;

import app.contract2.Action;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.ListViewModel;
import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingsViewModel extends ListViewModel<Booking2> {

    protected String accountType = "";

    // --- BookingsViewModel ---

    private void loadBookings(final String bankAccountId) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("BookingsViewModel",
                String.format("loadAsync(%s)", bankAccountId));

        ArrayList<Booking2> items = new ArrayList<>();
        BackendRequest.Response response = new BackendRequest()
            .setUrl("/banking/bankaccount/{{id}}/turnover")
            .setIdText(bankAccountId)
            .unlimited()
            .execute();
        // A failed request posts the response's error as status; a JSON error while parsing posts
        // error -8 instead, and no items are posted in either case.
        if (response.isNotFailed()) {
            try {
                JSONArray ja = JsonWrapper.getDataArray(response.asJson());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    items.add(new Booking2(jo));
                }
                // An empty data array still posts an empty list.
                postData(Action.load, items);
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("BookingsViewModel", "loadAsync()", e);
                postError(Action.load, -8);
            }
        } else {
            postStatus(Action.load, response.getError());
        }
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        if (args != null) {
            // Null args or a missing key leave the type as an empty string.
            accountType = args.getString("type", "");
        }
    }

    private void loadBookingsNow(String bankAccountId) {
        loadBookings(bankAccountId);
    }

    public String getAccountType() {
        return accountType;
    }

    public void loadBookingsInThread(final String bankAccountId) {
        new Thread(() -> loadBookingsNow(bankAccountId)).start();
    }
}
