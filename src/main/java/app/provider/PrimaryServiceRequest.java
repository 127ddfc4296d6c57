/*
 * Holds the executor and service listener that ProviderSource passes to its provider through
 * setListener once the provider is available.
 */
package app.provider;

import data.source.LoadResult;

import core.ResultSource;

import java.util.concurrent.ExecutorService;

public final class PrimaryServiceRequest implements LoadResult {
    public final ExecutorService executor;
    public final ResultSource.ServiceListener listener;

    public PrimaryServiceRequest(ExecutorService executor, ResultSource.ServiceListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
