/*
 * Holds the executor and service listener that SecondaryProviderSource hands to its DataFetcher
 * through setCallback, as a SecondaryServiceBinding.
 */
package app.provider;

import fetch.SecondaryServiceBinding;

import core.ResultSource;

import java.util.concurrent.ExecutorService;

public final class SecondaryServiceRequest implements SecondaryServiceBinding {
    public final ExecutorService executor;
    public final ResultSource.ServiceListener listener;

    public SecondaryServiceRequest(ExecutorService executor, ResultSource.ServiceListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
