/*
 * Adds search, filter chips and a sort menu to a list fragment, on top of ListFragment. Each
 * search keystroke cancels its two timers and reposts them: a data load after 333 ms and a
 * keyboard hide after 2000 ms. Submitting the query loads at once. Loaded data arrives through
 * onFragmentFill and onDataLoaded, which rebuild the chip strip with FilterAdapter.updateFilters
 * and pass the chosen key and the items to the adapter. onFilterComplete then updates the empty
 * state and the menu, clears the filling flag and hides the wait overlay. Sort and delete choices
 * come back from bottom sheets through onDialogResult, matched by request code.
 */
package com.renrarex.online.core.fragment;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;
import app.contract2.Action;
import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.StringMatcher;
import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.ui.decoration.LinearSpacingItemDecoration;
import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.navigation3.PermissionHelper;
import app.presenter.SortableListViewModel;
import app.ui.ViewHelper;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.stream.Collectors;

public abstract class SortableListFragment<V extends SortableListViewModel<T>,
        A extends FilterableListAdapter<T>, T extends BundleSource & Listable & StringMatcher>
                extends ListFragment<V, A, T>
                implements SearchView.OnQueryTextListener, Filter.FilterListener,
                           SearchView.OnCloseListener {
    //====================================================================================
    protected static final int         SORT_REQUEST_CODE = BaseFragment.nextRequestCode++;
    //====================================================================================
    private                RecyclerView   filtersView;
    /**
     * Created in onInit only when shouldSaveSort() is true and null otherwise, so every use sits
     * behind that same check.
     */
    private                FilterAdapter  filterAdapter;
    /**
     * Kept as one Runnable instance so removeViewCallbacks can find the exact object that was
     * posted; a new method reference on each post would not match.
     */
    private final          Runnable       searchRunnable = this::onDataLoad;
    /**
     * Held in a field for the same reason as searchRunnable: getView().removeCallbacks only
     * removes this same instance.
     */
    private final          Runnable       searchCommitRunnable = () -> commitSearch();
    //====================================================================================
    private void onFilterSelected(View view, int position, Object item) {
        // Other item types are ignored. The key is stored in the view model first, so onDataLoaded
        // reads it back after the next load; the adapter is then filtered at once without waiting
        // for a reload.
        if (item instanceof SortableListViewModel.FilterGroup.FilterOption2) {
            String key = ((SortableListViewModel.FilterGroup.FilterOption2) item).getKey();
            viewModel.getFilters().setSelectedKey(key);
            adapter.applyFilter(key);
        }
    }

    private void commitSearch() {
        GuiUtils.hideFragmentKeyboard(this);
    }

    /**
     * Because every change cancels and reposts this runnable, onDataLoad runs only once typing has
     * paused for 333 ms.
     */
    private void requestSearchDelay() {
        postViewDelayed(searchRunnable, 333L);
    }

    // Hides the keyboard once typing has paused for a while
    private void scheduleSearch() {
        // getView() is null before the view exists and after it is destroyed; nothing is posted
        // then.
        if (getView() != null)
            getView().postDelayed(searchCommitRunnable, 2000L);
    }

    private void cancelPendingSearch() {
        removeViewCallbacks(searchRunnable);
    }

    private void cancelScheduledSearch() {
        if (getView() != null)
            getView().removeCallbacks(searchCommitRunnable);
    }
    //====================================================================================
    @Override
    public boolean onQueryTextChange(String newText) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onQueryTextChange('%s')", newText));

        // Both timers are cleared first, so only the latest keystroke's load and keyboard hide can
        // fire.
        cancelPendingSearch();
        cancelScheduledSearch();

        // While paused, nothing is scheduled and only reloadRequested is set. Otherwise a load
        // needs a changed term that is empty or at least two characters long. From "" typing "a"
        // schedules nothing, "ab" schedules a load, and clearing back to "" schedules one to bring
        // back the unsearched list.
        if (paused) {
            reloadRequested = true;
        } else if (!newText.equals(viewModel.getSearchTerm()) &&
                   (newText.isEmpty() || newText.length() >= 2)) {
            requestSearchDelay();
            scheduleSearch();
        }

        // The term is stored even when no load is scheduled, so tintMenuIcons and onMenuRefresh
        // see the text actually shown.
        viewModel.setSearchTerm(newText);
        // True tells SearchView that this listener handled the change.
        return true;
    }

    @Override
    public boolean onClose() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onClose()");
        // Returning false leaves SearchView's own close handling in place.
        return false;
    }

    @Override
    protected void onDataLoaded(Action action, ArrayList<T> items) {
        // Must use the same condition as onInit, since filterAdapter exists only when
        // shouldSaveSort() is true.
        if (viewModel.shouldSaveSort()) {
            String selectedKey = viewModel.getFilters().getSelectedKey();
            // The stored key may come back changed: the first chip shown if the key is unknown or
            // its option hidden, or "" if no chip is shown.
            selectedKey = filterAdapter.updateFilters(selectedKey,
                                                      viewModel.getFilters().getOptions());

            // An empty key means no filter chip is shown, so the strip is hidden.
            filtersView.setVisibility(selectedKey.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.replaceItems(selectedKey, items);
        } else
            adapter.replaceItems(null, items);
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onQueryTextSubmit('%s')", text));

        // Only the debounced load is cancelled here. The keyboard is hidden directly at the end of
        // this method. onQueryTextChange has already stored the term, so the load runs here even
        // when the term is unchanged.
        cancelPendingSearch();

        viewModel.setSearchTerm(text);
        onDataLoad();

        GuiUtils.hideFragmentKeyboard(this);
        return true;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        // A null item yields false; any other item is accepted only if the subclass's
        // matchesFilter accepts it.
        BundleSource bunItem = (BundleSource) item;
        return (bunItem != null && matchesFilter((T) bunItem));
    }
    //====================================================================================
    @Override
    protected void onSortClick() {
        // Only the first active sort is used, to mark the current entry in the sheet; with no
        // active sort nothing is marked.
        int sortIndex = viewModel.getSorting().getActiveSort().size();
        SortableListViewModel.SortManager.SortColumn    current = sortIndex > 0
                    ? viewModel.getSorting().getActiveSort().get(0)
                    : null;

        ArrayList<ActionBottomSheet.ActionItem> sortItems = new ArrayList<>();
        ActionBottomSheet.ActionItem              selected = null;
        // Each column yields two entries, ascending then descending, so three columns give six
        // sheet items.
        String[]                                    styles = new String[]
                                                                {
                                                                    "asc",
                                                                    "desc"
                                                                };

        for (SortableListViewModel.SortManager.Column2 sortInfo : viewModel.getSorting().getColumns())
            for (String style : styles) {
                SortableListViewModel.SortManager.SortColumn    sortColumn;
                sortColumn = new SortableListViewModel.SortManager.SortColumn(sortInfo.getName(),
                                                                              sortInfo.getLabel(),
                                                                              style);
                ActionBottomSheet.ActionItem sortItem = new ActionBottomSheet.ActionItem(sortColumn,
                                                                                         0, sortColumn.getDisplayLabel(requireContext()));

                sortItems.add(sortItem);

                // The current sort is matched with isSameAs, so the marked entry is the fresh item
                // for the same column and direction.
                if (current != null && sortColumn.isSameAs(current))
                    selected = sortItem;
            }

        // The sheet reports back to onDialogResult with SORT_REQUEST_CODE; the chosen ActionItem
        // carries its SortColumn as its tag.
        new ActionBottomSheet.Builder().setTitleRes(R.string.action_sort)
                                       .setItemsWithSelection(sortItems, selected)
                                       .setShowIcons(false)
                                       .setResultListener(this)
                                       .show(requireContext(), SORT_REQUEST_CODE);
    }
    //====================================================================================
    protected abstract boolean matchesFilter(T item);
    //====================================================================================
    @Override
    protected void clearViews() {
        // The base views are released first. Then the chip strip and its adapter are dropped, so
        // no reference to the destroyed view hierarchy remains.
        super.clearViews();
        ViewHelper.clearRecyclerView(filtersView);
        filtersView = null;
        ViewHelper.clearListeners(filterAdapter);
        filterAdapter = null;
    }
    //====================================================================================
    @Override
    public void onDialogResult(int which, int what, Object item, Object data) {
        // Only a result with what equal to 2 and an ActionItem is treated as a sort choice.
        if (which == SORT_REQUEST_CODE && what == 2 &&
            item instanceof ActionBottomSheet.ActionItem) {
            try {
                SortableListViewModel.SortManager.SortColumn    sort;
                sort = (SortableListViewModel.SortManager.SortColumn)((ActionBottomSheet.ActionItem)item).getTag();

                // The overlay is shown before the sort starts; if the cast or onSortSave throws,
                // the catch hides it again.
                showWaitOverlay();
                onSortSave(sort);
            } catch (Exception exc) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debugWithThrowable(getLogTag(), "onDialogResult()", exc);
                hideWaitOverlay();
            }
        } else if (which == DataFragment.DELETE_REQUEST_CODE && data != null) {
            try {
                T bunItem = (T)data;

                // When what is 3 the item is deleted behind the overlay; any other answer only
                // rebinds that item's row at its current index.
                if (what == 3) {
                    showWaitOverlay();
                    deleteItem(bunItem);
                } else {
                    adapter.notifyItemChanged(adapter.getItems().indexOf(bunItem));
                }
            } catch (Exception exc) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onDialogResult()", exc);
                hideWaitOverlay();
            }
        }
    }

    @Override
    public void stopOverlay() {
        // The pending load and keyboard hide are cancelled first, so neither fires after the
        // overlay is stopped.
        cancelPendingSearch();
        cancelScheduledSearch();

        super.stopOverlay();
    }
    //====================================================================================
    @Override
    protected int getLayoutResId() {
        return R.layout.list_sortable_fragment;
    };

    @Override
    protected int getOptionsMenuId() {
        return R.menu.sortable_list;
    }

    @Override
    protected int getCreateMenuId() {
        return R.id.action_add;
    }

    @Override
    protected String getLogTag() {
        return "SortableListFragment";
    }
    //====================================================================================
    protected String getEmptyTitle() {
        return null;
    }

    @Override
    protected int getFilterMenuId() {
        return R.id.action_search;
    }

    @Override
    protected int getSortMenuId() {
        // A sort mode of 0 yields 0 instead of a menu id, and that value is passed on to
        // setMenuItemVisible.
        return (viewModel.getSortMode() == 0 ? 0 : R.id.action_sort);
    }

    protected void confirmItemDelete(T item) {
        // The confirmation sheet appears only when checkModuleAccess returns true; its answer
        // arrives in onDialogResult under DELETE_REQUEST_CODE, with the item as data.
        if (PermissionHelper.checkModuleAccess(requireActivity(), 0, viewModel.isSignInAvailable(),
                                               4)) {
            new ActionBottomSheet.Builder().setTitleRes(R.string.item_delete_title)
                                           .setMessageRes(R.string.item_delete_message)
                                           .setPositiveRes(R.string.yes)
                                           .setNegativeRes(R.string.no)
                                           .setResultListener(this)
                                           .setResultTag(item)
                                           .show(getContext(), DataFragment.DELETE_REQUEST_CODE);
        }
    }
    //====================================================================================
    @Override
    protected void onInit(View view) {
        super.onInit(view);

        filtersView = view.findViewById(R.id.rv_filters);

        if (viewModel.shouldSaveSort()) {
            // The chip adapter and its layout are set up only in this mode; otherwise the strip is
            // hidden for good.
            filterAdapter = new FilterAdapter(this :: onFilterSelected);
            // The chips are filled only after the first load, so RecyclerView delays restoring the
            // strip's scroll state until the adapter has items.
            filterAdapter.setStateRestorationPolicy(RecyclerView.Adapter.
                                                    StateRestorationPolicy.PREVENT_WHEN_EMPTY);
            filtersView.setAdapter(filterAdapter);
            // A horizontal, non-reversed strip, with edge spacing of 8 and spacing of 16 between
            // chips from the two decorations.
            filtersView.setLayoutManager(new LinearLayoutManager(getContext(),
                                                                 LinearLayoutManager.HORIZONTAL,
                                                                 false));
            filtersView.addItemDecoration(new LinearEdgeSpacingItemDecoration(getContext(),
                                                                              0, 8, true));
            filtersView.addItemDecoration(new LinearSpacingItemDecoration(getContext(),
                                                                          0, 16));
        } else
            filtersView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isSelectMode() {
        return true;
    }

    @Override
    protected int getAdapterViewType() {
        return 1;
    }
    //====================================================================================
    @Override
    protected void onMenuRefresh() {
        super.onMenuRefresh();

        setMenuItemVisible(getSortMenuId(), true);
        // Search stays reachable while the list has items, or while a term of two or more
        // characters is active; this lets a search that emptied the list still be edited.
        setMenuItemVisible(getFilterMenuId(), !adapter.isEmpty() || viewModel.getSearchTerm().length() >= 2);
    }

    @Override
    protected void onFragmentFill(Action action, ArrayList<T> items) {
        // The flag is cleared at the end of onFilterComplete, not here.
        filling = true;

        // Separate try blocks let onFragmentReadonly still run when filling the list throws.
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), String.format("onFragmentFill(%s)", action));
            onDataLoaded(action, items);
        } catch (Exception exc) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentFill()", exc);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentReadonly()");
            onFragmentReadonly(viewModel.isFingerprintEnrolled());
        } catch (Exception exc) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentReadonly()", exc);
        }
    }

    @Override
    protected void loadData() {
        viewModel.reloadAsync();
    }

    @Override
    protected void onItemAction(String action, T item) {
        // "preview" and "show" share one path; "copyAndEdit" also sets reloadRequested; unknown
        // actions do nothing.
        switch (action) {
            case "preview" :
            case "show"    :
                onItemShow(item);
            break;
            case "edit"    :
                onItemEdit(item);
            break;
            case "copyAndEdit"    :
                onItemCopyAndEdit(item);
                reloadRequested = true;
            break;
            case "delete"  :

                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("dialogItemDelete(%s)", item));

                confirmItemDelete(item);
            break;
            default:
            break;
        }
    }
    //====================================================================================
    @Override
    protected void tintMenuIcons(Menu menu) {
        super.tintMenuIcons(menu);

        // Only the first item with the search menu id is wired; the loop then stops.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (item == null || item.getItemId() != getFilterMenuId())
                continue;

            SearchView searchView = (SearchView) item.getActionView();

            if (searchView != null) {
                // After the menu is rebuilt, a stored term is put back into an expanded
                // SearchView. It is set without submitting, and focus is cleared so the keyboard
                // does not open.
                if (!viewModel.getSearchTerm().isEmpty()) {
                    item.expandActionView();
                    searchView.setQuery(viewModel.getSearchTerm(), false);
                    searchView.clearFocus();
                }

                searchView.setQueryHint(getString(R.string.app_search_hint));
                // The listeners are set again every time the icons are tinted, so a rebuilt
                // SearchView keeps reporting to this fragment.
                searchView.setOnQueryTextListener(this);
                searchView.setOnCloseListener(this);
            }
            break;
        }
    }
    //====================================================================================
    @Override
    public void onFilterComplete(int count) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onFilterComplete(%s)", count));

        // The empty view shows exactly when the filter left no items.
        setEmptyVisible(count == 0);

        if (count == 0 && emptyStateLayout != null) {
            // With a term shorter than two characters and an empty adapter, the normal empty view
            // is used. Otherwise the search variant is shown; for example, "ab" with no matches
            // shows it. Description, action and click listener are cleared so nothing from the
            // normal view remains.
            if ((viewModel.getSearchTerm().length() < 2) && adapter.isEmpty())
                setupEmptyView(emptyStateLayout);
            else {
                String title = getEmptyTitle();

                if (title == null)
                    title = getString(R.string.empty_title_no_entry);

                emptyStateLayout.setIcon(R.drawable.ic_menu_search_empty);
                emptyStateLayout.setTitle(title);
                emptyStateLayout.setDescription(null);
                emptyStateLayout.setAction(null);
                emptyStateLayout.setOnEmptyStateClickListener(null);
            }
        }

        // The switch is hidden while the list shows nothing.
        if (switchView != null && isSwitchEnabled())
            switchView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        // Each step has its own try block so that the menu refresh, the flag reset and the overlay
        // hide still happen.
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onDataChanged()");

            onDataChanged();
        } catch (Exception exc){
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onDataChanged()", exc);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onMenuRefresh()");
            onMenuRefresh();
        } catch (Exception exc) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onMenuRefresh()", exc);
        }

        // This clears the flag set in onFragmentFill and hides any overlay shown for a sort or a
        // delete.
        filling = false;
        hideWaitOverlay();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onItemClick(%s)", item));

        if (item != null) {
            try {
                T bunItem = (T)item;

                // Default mode opens the detail view; otherwise hasFlagOne selects the item, and
                // failing both it is shown. A failed cast is logged and the click ignored.
                if (viewModel.getArguments().isDefaultMode())
                    onItemDetail(bunItem);
                else if (viewModel.getArguments().hasFlagOne())
                    onItemSelect(bunItem);
                else
                    onItemShow(bunItem);
            } catch (Exception exc) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debugWithThrowable(getLogTag(), "onItemClick()", exc);
            }
        }
    }
    //====================================================================================
    protected void onItemShow(T item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onItemShow(%s)", item));
    }

    @Override
    protected void onItemDetail(T item) {
        // By default the detail view is the same as showing the item.
        onItemShow(item);
    }

    protected void onItemEdit(T item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onItemEdit(%s)", item));
    }

    protected void onItemCopyAndEdit(T item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onItemCopyAndEdit(%s)", item));
    }

    @Override
    protected void deleteItem(T item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onItemDelete(%s)", item));

        // The delete runs in the view model; onDialogResult showed the overlay before this call.
        viewModel.deleteItemAsync(item);
    }

    protected void onSortSave(SortableListViewModel.SortManager.SortColumn sorting) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("onSortSave(%s)", sorting));

        // The sort runs in the background in the view model; onDialogResult showed the overlay
        // beforehand.
        viewModel.sortInBackground(sorting);
    }
    //=================================================================================================================
    public static class FilterAdapter
                        extends BaseListAdapter<SortableListViewModel.FilterGroup.FilterOption2> {
        //=============================================================================================================
        private final boolean   showBadges;
        //=============================================================================================================
        public FilterAdapter(OnItemClickListener listener) {
            super(listener);
            // The only constructor sets showBadges to true, so updateFilters always hides empty
            // options for adapters built here.
            this.selectionEnabled = true;
            this.showBadges = true;
        }

        // Returns the key of the selected filter, falling back to the first chip shown if the key is
        // unknown
        public String updateFilters(String defaultKey, ArrayList<SortableListViewModel.FilterGroup.FilterOption2> filters) {
            String  selectedKey = defaultKey;

            // The list is rebuilt from scratch on each call, so options removed since the last
            // load disappear.
            items.clear();

            if (showBadges) {
                // Streams need API 24, so older devices use a loop with the same isEmpty test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    items.addAll(filters.stream().filter(FilterAdapter::isVisibleFilter)
                                       .collect(Collectors.toList()));
                else
                    for (SortableListViewModel.FilterGroup.FilterOption2 filter : filters)
                        if (!filter.isEmpty())
                            items.add(filter);
            } else
                items.addAll(filters);

            // Reset so that a position from the previous list never survives into the new one.
            selectedPosition = -1;

            if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++)
                    if (selectedKey.equals(items.get(i).getKey())) {
                        selectedPosition = i;
                        break;
                    }

                // An unknown or hidden key falls back to the first chip shown; for example, key "x"
                // with chips [a, b] gives position 0 and returns "a".
                if (selectedPosition == -1) {
                    selectedPosition = 0;
                    selectedKey = items.get(0).getKey();
                }
            } else
                selectedKey = "";

            // A full rebind is used because every item may have changed.
            notifyDataSetChanged();
            return selectedKey;
        }
        //=============================================================================================================
        private static boolean isVisibleFilter(SortableListViewModel.FilterGroup.FilterOption2 item) {
            // Options whose isEmpty() is true are left off the strip.
            return !item.isEmpty();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull  ViewGroup   group,
                                                           int         type) {
            // Inflated against the parent for layout parameters but not attached; RecyclerView
            // attaches it.
            return new FilterViewHolder(LayoutInflater.from(group.getContext())
                                                      .inflate(R.layout.
                                                               list_sortable_filter_item, group,
                                                               false));
        }
        //=============================================================================================================
        private class FilterViewHolder
                        extends BaseListAdapter<SortableListViewModel.FilterGroup.FilterOption2>.ClickableViewHolder {
            //=========================================================================================================
            protected TextView      titleView;
            protected TextView      badgeView;
            //=========================================================================================================
            public FilterViewHolder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_title);
                badgeView = view.findViewById(R.id.tv_badge);
            }

            @Override
            public void bind(int                                                  index,
                             SortableListViewModel.FilterGroup.FilterOption2 item) {
                super.bind(index, item);

                // selectedPosition, as set by updateFilters, indexes the chips shown (items), not all
                // filters.
                boolean selected = (index == selectedPosition);
                // The view is marked selected so state-based styling in its layout can follow the
                // current chip.
                itemView.setSelected(selected);

                titleView.setText(item.getLabel());
                titleView.setTextColor(resolveColor(selected ? R.color.search_filter_text_active
                                                             : R.color.search_filter_text));

                // String.valueOf is needed because setText with an int would treat the count as a
                // resource id.
                badgeView.setText(String.valueOf(item.getCount()));
                // The selected chip's badge takes the primary color, and other badges take the
                // search badge color.
                badgeView.setBackgroundTintList(resolveColorStateList(selected ? R.color.primary
                                                                               : R.color.search_badge_background));
            }
            //=========================================================================================================
        }
        //=============================================================================================================
    }
    //=================================================================================================================
}
