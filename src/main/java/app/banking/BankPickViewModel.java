/*
 * Loads the banks that match a bank code from the backend and posts them to the list view model.
 * setBankCode stores the code and calls reload, which runs loadBanks on a new thread. A sequence
 * number lets only the newest load post a result.
 */
package app.banking;

import app.util.JsonWrapper;

import app.presenter.ListViewModel;

import app.contract2.Action;

import app.log.AppLog;

import app.network.BackendRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class BankPickViewModel extends ListViewModel<Bank> {

    /**
     * Sent as the request's id text; it stays empty until setBankCode is called.
     */
    String bankCode = "";

    /**
     * Shared by all load threads. incrementAndGet gives each load its own number, and get reads
     * the newest one.
     */
    private final AtomicInteger loadSeq = new AtomicInteger();

    private void loadBanks() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BankingPickBankViewModel", "loadAsync()");
        }

        ArrayList<Bank> items = new ArrayList<>();

        final BackendRequest request = new BackendRequest();
        final int seq = loadSeq.incrementAndGet();

        // For a successful response the break skips postStatus, so each load that is still the
        // latest posts exactly one of data, error or status.
        all:
        {
            BackendRequest.Response response =
                    request.setUrl("/banking/bank/find")
                            .setIdText(bankCode)
                            .get()
                            .execute();
            // Checked once, after the blocking request returns. An older load that finds a newer
            // number exits without posting.
            if (seq != loadSeq.get()) {
                return;
            }
            if (response.isNotFailed()) {
                try {
                    JSONArray tradeJsonArray = JsonWrapper.getDataArray(response.asJson());
                    // An empty array still leads to postData, with an empty list.
                    for (int i = 0; i < tradeJsonArray.length(); i++) {
                        items.add(new Bank(tradeJsonArray.optJSONObject(i)));
                    }
                    postData(Action.load, items);
                } catch (JSONException e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("BankingPickBankViewModel", "loadAsync()", e);
                    }
                    postError(Action.load, -8);
                }
                break all;
            }
            postStatus(Action.load, response.getError());
        }
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
        reload();
    }

    public void reload() {
        // Every call starts its own thread. A load that has been overtaken by a newer one posts
        // nothing.
        new Thread(() -> loadBanks()).start();
    }
}
