/*
 * Holds the search screen's query and category filter and runs searches through SearchRepository
 * on background threads. Each search records its start time in a static volatile field and posts
 * its data or error only if no later search has started meanwhile. The filter is stored for the
 * fragment but is not passed to the search call.
 */
package com.renrarex.online.search;

import android.content.Context;

import app.contract2.Action;
import app.contract2.Result;

import app.log.AppLog;

import app.presenter.DataViewModel;

import search2.SearchResults;

import app.search.SearchRepository;

public class SearchViewModel extends DataViewModel<SearchResults>
{
  /**
   * Static, so it is shared by every instance. Two searches started in the same millisecond get
   * equal times and both would count as latest.
   */
  private static volatile long lastSearchTime;
  private String query = "";
  private String filter = "all";

  public String getFilter()
  {
    return filter;
  }

  public String getQuery()
  {
    return query;
  }

  public void search(Context ctx)
  {
    // Every search gets its own thread and earlier ones are not stopped; searchAsync discards
    // their results instead.
    new Thread(() -> runSearch(ctx)).start();
  }

  private void runSearch(Context ctx)
  {
    searchAsync(ctx);
  }

  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  public void setQuery(String query)
  {
    this.query = query;
  }

  // Only the most recently started search may post its results.
  protected void searchAsync(Context ctx)
  {
    if (AppLog.isLoggingEnabled()) AppLog.debug("SearchViewModel", String.format("searchAsync(%s)", query));

    long searchTime = System.currentTimeMillis();

    lastSearchTime = searchTime;

    Result<SearchResults> result = new SearchRepository().search(ctx, query);

    // The comparison happens after the blocking repository call, so any search that started while
    // this one waited makes the times differ.
    if ((searchTime == lastSearchTime) && result.isNotFailed())
    {
      postData(Action.search, result.getData());
    }
    else if (searchTime == lastSearchTime)
    {
      postStatus(Action.search, result.getError());
    }
    else if (AppLog.isLoggingEnabled())
    {
      AppLog.warn("SearchViewModel", String.format("searchAsync(%s) -> discard results!", query));
    }
  }
}
