/*
 * Adapts a DataSource that a ProviderHolder supplies later to the ResultSource interface. The
 * constructor registers onProviderReady, which stores the provider in an AtomicReference that load
 * reads. attach registers a separate whenAvailable callback that hands the executor and listener
 * to the provider as a PrimaryServiceRequest.
 */
package app.provider;

import deferred.ProviderHolder;
import deferred.ProviderReady;

import core.ResultSource;

import primary.ProviderResult;

import data.source.DataSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class ProviderSource implements ResultSource {

    private final ProviderHolder<DataSource> providerHolder;
    private final AtomicReference<DataSource> currentProvider;

    public ProviderSource(ProviderHolder<DataSource> providerHolder) {
        this.providerHolder = providerHolder;
        this.currentProvider = new AtomicReference<>();
        this.providerHolder.whenAvailable(this::onProviderReady);
    }

    @Override
    public void load(boolean forceRefresh, ResultCallback cb) {
        DataSource p = currentProvider.get();
        if (p != null) {
            p.fetch(forceRefresh)
                    .addOnSuccessListener(r -> deliverSuccess(cb, r))
                    .addOnFailureListener(e -> deliverError(cb, e));
        } else {
            // Until the provider has been stored, a load reports success with a null result
            // instead of waiting or failing.
            cb.onSuccess(null);
        }
    }

    private static void startRequest(ExecutorService executor, ServiceListener listener, ProviderReady<DataSource> pr) {
        pr.get().setListener(new PrimaryServiceRequest(executor, listener));
    }

    private static void deliverSuccess(ResultCallback cb, ProviderResult r) {
        cb.onSuccess(r.a());
    }

    private static void deliverError(ResultCallback cb, Exception e) {
        // Only the exception's message reaches the callback, and getMessage may return null.
        cb.onError(e.getMessage());
    }

    @Override
    public void attach(ExecutorService executor, ServiceListener listener) {
        providerHolder.whenAvailable(pr -> startRequest(executor, listener, pr));
    }

    private void onProviderReady(ProviderReady<DataSource> pr) {
        currentProvider.set(pr.get());
    }
}
