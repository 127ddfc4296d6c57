/*
 * Runs the search screen. Typing updates the view model's query, and once at least two characters
 * are present a search is scheduled 333 ms later; the view model runs it and delivers the results
 * to onDataLoaded. Each keystroke cancels the pending search first, so only a pause in typing
 * sends a request. Loaded results fill a horizontal category filter list and the result list.
 * Picking a filter narrows the results, and picking a result opens it through NavigationHelper.
 * The clear button and stopOverlay reset the query or filter state kept in the view model.
 */
package com.renrarex.online.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;

import app.ui.decoration.DrawableDividerItemDecoration;
import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.ui.decoration.LinearSpacingItemDecoration;

import app.navigation3.NavigationHelper;

import search.CategoryFilterAdapter;
import search.SearchResultAdapter;

import search2.SearchResults;

import app.util.GuiUtils;

public class SearchFragment extends DataFragment<SearchViewModel, SearchResults>
    implements BaseListAdapter.OnItemClickListener
{
  private EditText searchInput;
  private ImageView clearButton;
  private SearchEmptyStateLayout emptyState;
  private Group resultGroup;
  private RecyclerView filterList;
  private CategoryFilterAdapter filterAdapter;
  private SearchResultAdapter resultAdapter;
  /**
   * A single fixed Runnable is needed so removeCallbacks can find and cancel the same instance
   * that scheduleSearch posted.
   */
  private final Runnable searchRunnable = () -> searchNow();

  private void scheduleSearch()
  {
    // The null check covers calls after clearViews has dropped the input. For example, typing "ab"
    // and pausing fires one search 333 ms after the last key.
    if (searchInput != null) searchInput.postDelayed(searchRunnable, 333);
  }

  private void cancelScheduledSearch()
  {
    if (searchInput != null) searchInput.removeCallbacks(searchRunnable);
  }

  private void resetSearch()
  {
    // Clears the query and filter in the view model, empties the input and hides the results, the
    // empty state and the clear button.
    cancelScheduledSearch();

    viewModel.setQuery("");
    viewModel.setFilter("all");

    // The watcher is detached so setting the empty text does not run afterTextChanged; the same
    // state is set directly around this step.
    searchInput.removeTextChangedListener(textWatcher);
    searchInput.setText("");
    searchInput.addTextChangedListener(textWatcher);

    emptyState.setVisibility(View.GONE);
    resultGroup.setVisibility(View.GONE);

    clearButton.setVisibility(View.GONE);
  }

  private final TextWatcher textWatcher = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
      // Cancelling here means every keystroke restarts the 333 ms delay instead of stacking
      // several searches.
      cancelScheduledSearch();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      viewModel.setQuery(s.toString());

      clearButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);

      // Queries shorter than two characters send no request: the filter returns to "all" and both
      // result views are hidden, so deleting "ab" down to "a" clears the results at once.
      if (s.length() >= 2)
      {
        scheduleSearch();
      }
      else
      {
        viewModel.setFilter("all");

        emptyState.setVisibility(View.GONE);
        resultGroup.setVisibility(View.GONE);
      }
    }
  };

  private void onFilterClick(View v, int position, Object o)
  {
    // Filter chips pass SearchCategory items. The category is stored in the view model so later
    // result loads reapply it, and it is also passed to the result adapter to narrow the list
    // already shown.
    GuiUtils.hideFragmentKeyboard(this);

    if (o instanceof SearchResults.SearchCategory)
    {
      String category = ((SearchResults.SearchCategory)o).getCategory();

      viewModel.setFilter(category);

      resultAdapter.selectCategory(category);
    }
  }

  @Override
  protected void clearViews()
  {
    super.clearViews();

    searchInput = null;
    clearButton = null;

    emptyState = null;

    filterList.setAdapter(null);

    filterList = null;

    resultGroup = null;
  }

  @Override
  protected void onFragmentInit(View v)
  {
    super.onFragmentInit(v);

    searchInput = v.findViewById(R.id.et_search);
    clearButton = v.findViewById(R.id.iv_clear);
    emptyState = v.findViewById(R.id.el_empty);

    resultGroup = v.findViewById(R.id.group_result);

    filterList = v.findViewById(R.id.rv_filter);
    RecyclerView resultList = v.findViewById(R.id.rv_result);

    filterAdapter = new CategoryFilterAdapter((view, position, o) -> onFilterClick(view, position, o));
    resultAdapter = new SearchResultAdapter(this);

    // The saved query is restored before the watcher is attached, so restoring it does not
    // schedule a search.
    searchInput.setText(viewModel.getQuery());
    searchInput.addTextChangedListener(textWatcher);
    searchInput.requestFocus();

    // Clear-button clicks go through the fragment's listener to onViewClick, which tells them
    // apart by the view reference.
    clearButton.setOnClickListener(this);
    clearButton.setVisibility((searchInput.getText().length() == 0) ? View.GONE : View.VISIBLE);

    filterList.setAdapter(filterAdapter);
    filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    filterList.addItemDecoration(new LinearEdgeSpacingItemDecoration(getContext(), RecyclerView.HORIZONTAL, 8));
    filterList.addItemDecoration(new LinearSpacingItemDecoration(getContext(), RecyclerView.HORIZONTAL, 16));

    resultList.setAdapter(resultAdapter);
    resultList.setLayoutManager(new LinearLayoutManager(getContext()));
    resultList.addItemDecoration(new DrawableDividerItemDecoration(getContext(), new int[]{0,
        R.drawable.search_divider_list_item}));
    resultList.addItemDecoration(new LinearSpacingItemDecoration(getContext(), RecyclerView.VERTICAL, 0, 16));

    GuiUtils.showKeyboard(searchInput);
  }

  @Override
  public void stopOverlay()
  {
    // Leaving the overlay drops any pending search and resets the filter to "all" but keeps the
    // query text.
    cancelScheduledSearch();

    viewModel.setFilter("all");

    super.stopOverlay();
  }

  @Override
  protected void onViewClick(int id, View v)
  {
    if (v == clearButton)
    {
      resetSearch();
    }
    else
    {
      GuiUtils.hideFragmentKeyboard(this);

      super.onViewClick(id, v);
    }
  }

  @Override
  public void onItemClick(View v, int position, Object o)
  {
    // DunningItem is checked before SearchItem; dunning results also pass their invoiceId, other
    // search items navigate with id and type only, and any other object is ignored.
    GuiUtils.hideFragmentKeyboard(this);

    if (o instanceof SearchResults.DunningItem)
    {
      SearchResults.DunningItem item = (SearchResults.DunningItem) o;

      new NavigationHelper.NavigationBuilder(item.getTypeColor())
          .withId(item.getId())
          .withType(item.getType())
          .withString("invoiceId", item.getInvoiceId())
          .start(requireActivity());
    }
    else if (o instanceof SearchResults.SearchItem)
    {
      SearchResults.SearchItem item = (SearchResults.SearchItem) o;

      new NavigationHelper.NavigationBuilder(item.getTypeColor())
          .withId(item.getId())
          .withType(item.getType())
          .start(requireActivity());
    }
  }

  @Override
  protected void onDataLoaded(Action action, SearchResults results)
  {
    super.onDataLoaded(action, results);

    // With no categories in the result, the filter list is hidden entirely.
    filterList.setVisibility((results.getCategories().isEmpty()) ? View.GONE : View.VISIBLE);

    // The stored filter and the available categories go to the filter adapter, and the category it
    // returns is the one the result adapter shows.
    String selected = filterAdapter.selectCategory(viewModel.getFilter(), results.getCategories());

    resultAdapter.updateResults(selected, results);

    // Both views depend on the current query having at least two characters, so results arriving
    // after the query was shortened stay hidden; for query "ab" with no items, only the empty
    // state shows.
    emptyState.setVisibility((viewModel.getQuery().length() >= 2) && results.getItems().isEmpty() ? View.VISIBLE : View.GONE);

    resultGroup.setVisibility((viewModel.getQuery().length() >= 2) && !results.getItems().isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  protected String getLogTag()
  {
    return "SearchFragment";
  }

  @Override
  protected void onDataLoad()
  {
    // No load starts here; searches come only from scheduleSearch, so this just hides the wait
    // overlay.
    hideWaitOverlay();
  }

  private void searchNow()
  {
    // Runs on the UI thread from the posted runnable, and the view model moves the work to a
    // background thread.
    viewModel.search(requireContext());
  }

  @Override
  protected Class<SearchViewModel> getViewModelClass()
  {
    return SearchViewModel.class;
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.search_fragment;
  }
}
