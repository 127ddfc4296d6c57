/*
 * Source returning a task for a provider result, with forced refresh and a load listener.
 */
package data.source;

import tasks.Task;

import provider.ProviderResult;

public interface DataSource
{
    Task<ProviderResult> fetch(boolean forceRefresh);

    void setListener(LoadResult updater);
}
