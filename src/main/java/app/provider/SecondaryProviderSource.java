/*
 * Follows the same flow for a DataFetcher. The constructor stores the fetcher in an
 * AtomicReference once the ProviderHolder supplies it, and load fetches from it. attach passes the
 * executor and listener to the fetcher through setCallback, wrapped in a SecondaryServiceRequest.
 */
package app.provider;

import deferred.ProviderHolder;
import deferred.ProviderReady;

import fetch.DataFetcher;

import core.ResultSource;

import secondary.SecondaryResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SecondaryProviderSource implements ResultSource {

    private final ProviderHolder<DataFetcher> providerHolder;
    private final AtomicReference<DataFetcher> currentProvider;

    public SecondaryProviderSource(ProviderHolder<DataFetcher> providerHolder) {
        this.providerHolder = providerHolder;
        this.currentProvider = new AtomicReference<>();
        this.providerHolder.whenAvailable(this::onProviderReady);
    }

    private static void startRequest(ExecutorService executor, ServiceListener listener, ProviderReady<DataFetcher> pr) {
        pr.get().setCallback(new SecondaryServiceRequest(executor, listener));
    }

    private static boolean isIgnorable(Exception e) {
        return false;
    }

    /**
     * Success delivers only the a() part of the SecondaryResult.
     */
    private static void deliverSuccess(ResultCallback cb, SecondaryResult r) {
        cb.onSuccess(r.a());
    }

    /**
     * Exceptions that isIgnorable accepts become a successful null result. All others are reported
     * by their message only.
     */
    private static void handleError(ResultCallback cb, Exception e) {
        if (isIgnorable(e)) {
            cb.onSuccess(null);
        } else {
            cb.onError(e.getMessage());
        }
    }

    @Override
    public void load(boolean forceRefresh, ResultCallback cb) {
        DataFetcher f = currentProvider.get();
        if (f != null) {
            f.fetch(forceRefresh)
                    .addOnSuccessListener(r -> deliverSuccess(cb, r))
                    .addOnFailureListener(e -> handleError(cb, e));
        } else {
            // Before the fetcher has been stored, load reports success with null rather than an
            // error.
            cb.onSuccess(null);
        }
    }

    @Override
    public void attach(ExecutorService executor, ServiceListener listener) {
        providerHolder.whenAvailable(pr -> startRequest(executor, listener, pr));
    }

    private void onProviderReady(ProviderReady<DataFetcher> pr) {
        currentProvider.set(pr.get());
    }
}
