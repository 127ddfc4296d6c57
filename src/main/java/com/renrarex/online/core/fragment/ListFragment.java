/*
 * Base for list screens that show a view model's items in a RecyclerView, with optional
 * swipe-to-refresh, header, footer, empty state and a line/grid switch. onPrepare creates the
 * adapter and sets its selection mode. onInit wires the views to that adapter and applies the view
 * model's view mode to the decoration and layout manager. clearViews releases both views and
 * adapter. onDataLoaded pushes each loaded list into the adapter and toggles the empty view,
 * refresh and the filter and sort menu items. Clicks, item actions and fragment results reach
 * overridable hooks or the view model; with flag one in the arguments, a tapped item is returned
 * to the caller instead of being opened.
 */
package com.renrarex.online.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contract2.Action;
import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.Result;
import app.log.AppLog;
import app.presenter.ListViewModel;
import app.ui.ViewHelper;
import app.util.GuiUtils;
import app.ui.decoration.DividerItemDecoration;
import app.ui.decoration.GridSpacingItemDecoration;
import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.components.gridLayout.GridAutoFitLayoutManager;

import java.util.ArrayList;

/**
 * T is the item type, A the adapter that shows it and V the view model that owns the list; the
 * fragment itself listens for adapter clicks, actions and interactions, refresh gestures and
 * empty-state clicks.
 */
abstract public class ListFragment<V extends ListViewModel<T>, A extends BaseListAdapter<T>, T extends Listable> extends DataFragment<V, ArrayList<T>>
        implements BaseListAdapter.OnItemClickListener, BaseListAdapter.OnItemActionListener, BaseListAdapter.OnItemInteractionListener,
                   SwipeRefreshLayout.OnRefreshListener, EmptyStateLayout.EmptyStateListener
{
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected View headerView;
    protected EmptyStateLayout emptyStateLayout;
    protected View footerView;
    protected TextView switchView;

    /**
     * Created in onPrepare and kept until clearViews sets it back to null; onInit, onDataLoaded
     * and isListEmpty use it without a null check, so they rely on onPrepare having run first.
     */
    protected A adapter;
    /**
     * Built lazily in updateLayoutManager the first time the view model reports the default view,
     * then reused; it is attached to the RecyclerView only while that holds.
     */
    protected ItemTouchHelper itemTouchHelper;

    /**
     * Called from onPrepare whenever adapter is null, so each call should return a new instance
     * for the new view.
     */
    protected abstract A createAdapter();

    /**
     * Replaces whatever decorations the list has with the one for the given mode, so switching
     * back and forth never stacks dividers on top of grid spacing.
     */
    private void updateItemDecoration(int viewMode) {
        if (recyclerView == null) return;

        // Removing index 0 until the count reaches zero empties the list however many decorations
        // were added, including any a subclass added itself.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        // 0 = line mode, otherwise grid mode
        if (viewMode == 0) {
            addLineDecoration();
        } else {
            addGridDecoration();
        }
    }

    @Override protected String getLogTag() { return "BaseListFragment"; }

    @Override protected int getLayoutResId() { return R.layout.list_fragment; }

    /**
     * A value of 0 means no header; onInit only inflates when this returns a non-zero layout
     * resource.
     */
    protected int getHeaderLayoutRes() { return 0; }
    /**
     * A value of 0 means no footer, handled the same way as the header.
     */
    protected int getFooterLayoutRes() { return 0; }

    /**
     * Menu ids default to 0, which onMenuRefresh treats as no such item; onMenuItemClick compares
     * clicked ids against these values.
     */
    protected int getCreateMenuId() { return 0; }
    protected int getSortMenuId() { return 0; }
    protected int getFilterMenuId() { return 0; }

    /**
     * Clicks on this view reach onViewClick, where they start item creation just as a click on the
     * empty-state view does.
     */
    protected int getActionButtonId() { return 0; }
    /**
     * Only sets the initial enabled state; onDataLoaded later enables refresh whenever the list is
     * not empty, whatever this returns.
     */
    protected boolean isRefreshEnabled() { return false ; }
    protected boolean isSwitchEnabled() { return false ; }

    protected boolean isAutoLoad() { return false ; }

    /**
     * Applies a result from a screen opened from this list. In select mode, remove events and add
     * or modify events without flag one return true without touching the list. Otherwise the view
     * model is updated, or the selection is passed back, and false is returned. Other events go to
     * the superclass.
     */
    @Override
    public boolean handleFragmentResult(Bundle results) {
        final T item;
        final String event = BaseFragment.FragmentResults.getEvent(results);
        final boolean isSelect = isSelectMode();

        if ("resultsEventRemove".equals(event)) {
            if (isSelect) return true;
            // A result carrying an id is removed by id; otherwise the item bundled in the result
            // is removed.
            if (BaseFragment.FragmentResults.hasId(results)) {
                viewModel.removeById(BaseFragment.FragmentResults.getId(results));
            } else {
                item = BaseFragment.FragmentResults.getData(results);
                viewModel.removeItem(item);
            }
            return false;
        }

        // With flag one set, add and modify skip this branch and the next one and reach the select
        // branch, so a newly created item is handed back to the caller instead of being inserted.
        if ("resultsEventAdd".equals(event) && !viewModel.getArguments().hasFlagOne()) {
            if (isSelect) return true;
            item = BaseFragment.FragmentResults.getData(results);
            viewModel.addItem(item);
            return false;
        }

        if ("resultsEventModify".equals(event) && !viewModel.getArguments().hasFlagOne()) {
            if (isSelect) return true;
            item = BaseFragment.FragmentResults.getData(results);
            viewModel.updateItem(item);
            return false;
        }

        // Reached by select events, or by add and modify events when flag one is set; the result
        // bundle becomes the navigation arguments for the screen below.
        if ("resultsEventSelect".equals(event) || "resultsEventModify".equals(event) || "resultsEventAdd".equals(event)) {
            setNavigationArgs(BaseFragment.FragmentResults.selectResult(results));
            navigateBack();
            return false;
        }

        return super.handleFragmentResult(results);
    }

    @Override
    protected void onInit(View view) {
        super.onInit(view);

        // Item clicks are delivered only in the default view; otherwise the adapter's item
        // listener is cleared.
        adapter.setItemListener(viewModel.isDefaultView() ? this : null);

        refreshLayout = (SwipeRefreshLayout) new ViewHelper(view, R.id.srl_refresh).setOnRefreshListener(this)
                .setEnabled(isRefreshEnabled()).getView();

        recyclerView = new ViewHelper(view, R.id.rv_items).setAdapter(adapter).getRecyclerView();

        new ViewHelper(view, getActionButtonId()).setOnClickListener(this);

        // Because a container is passed, View.inflate attaches the layout to fl_header and returns
        // that container, so headerView is the container when it exists.
        final int headerLayoutResId = getHeaderLayoutRes();
        if (headerLayoutResId != 0) {
            // Failures while inflating or inside setHeaderView are logged and dropped so the list
            // still comes up without a header.
            try {
                final ViewGroup container = view.findViewById(R.id.fl_header);
                headerView = View.inflate(getContext(), headerLayoutResId, container);
                setHeaderView(headerView);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(getLogTag(), "onInit() "
                            + "=> header view init failed", e);
                }
            }
        }

        emptyStateLayout = view.findViewById(R.id.el_empty);
        // Subclasses can opt out through hasEmptyView; setup errors are logged and the empty view
        // keeps its layout defaults.
        if (emptyStateLayout != null && hasEmptyView()) {
            try {
                setupEmptyView(emptyStateLayout);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(getLogTag(), "onInit() "
                            + "=> empty view init failed", e);
                }
            }
        }

        final int footerLayoutResId = getFooterLayoutRes();
        if (footerLayoutResId != 0) {
            try {
                final ViewGroup container = view.findViewById(R.id.fl_footer);
                footerView = View.inflate(getContext(), footerLayoutResId, container);
                setFooterView(footerView);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(getLogTag(), "onInit() "
                            + "=> footer view init failed", e);
                }
            }
        }

        switchView = new ViewHelper(view, R.id.tv_switch).setOnClickListener(this)
                                                         .setVisible(isSwitchEnabled()).getTextView();
        // Label, decoration and layout manager all follow the same mode; this runs last because
        // updateLayoutManager needs recyclerView and the adapter set above.
        updateSwitchLabel(viewModel.getViewMode());
        updateItemDecoration(viewModel.getViewMode());
        updateLayoutManager(viewModel.getViewMode());
    }

    @Override
    protected void clearViews() {
        // Listeners are detached before the references are dropped. Because adapter goes back to
        // null, onPrepare builds a new one for the next view.
        super.clearViews();

        ViewHelper.clearRefreshListener(refreshLayout);
        ViewHelper.clearRecyclerView(recyclerView);
        ViewHelper.clearEmptyStateListener(emptyStateLayout);
        ViewHelper.clearTextListeners(switchView);

        refreshLayout = null;
        recyclerView = null;
        headerView = null;
        emptyStateLayout = null;
        footerView = null;
        switchView = null;

        // Adapter and touch helper listeners are cleared after the views; nulling both lets
        // onPrepare and updateLayoutManager build new ones.
        ViewHelper.clearListeners(adapter);
        ViewHelper.clearItemAnimatorListener(itemTouchHelper);

        adapter = null;
        itemTouchHelper = null;
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    protected boolean onMenuItemClick(@NonNull MenuItem item) {
        // Create is refused with a 403 info message when the view model does not allow editing;
        // create, filter and sort clicks all return true.
        if (item.getItemId() == getCreateMenuId()) {
            if (viewModel.canEdit()) {
                onItemCreate();
            } else {
                showInfoMessage(R.string.error_403_message);
            }
        } else if (item.getItemId() == getFilterMenuId()) {
            onFilterClick();
        } else if (item.getItemId() == getSortMenuId()) {
            onSortClick();
        } else {
            return super.onMenuItemClick(item);
        }
        return true;
    }

    @Override
    protected void onMenuRefresh() {
        super.onMenuRefresh();

        if (getCreateMenuId() != 0) {
            // Create stays hidden when editing is not allowed or a fingerprint is enrolled; sort
            // and filter follow what the view model supports.
            setMenuItemVisible(getCreateMenuId(), viewModel.canEdit() && !viewModel.isFingerprintEnrolled());
        }

        if (getSortMenuId() != 0) {
            setMenuItemVisible(getSortMenuId(), viewModel.supportsSort());
        }

        if (getFilterMenuId() != 0) {
            setMenuItemVisible(getFilterMenuId(), viewModel.supportsSearch());
        }
    }

    protected void onFilterClick() {
        // by default, do nothing
    }

    protected void onSortClick() {
        // by default, do nothing
    }

    @Override
    protected void onPrepare() {
        // Runs before onInit uses the adapter. PREVENT_WHEN_EMPTY keeps the RecyclerView from
        // restoring its scroll state until the adapter has items.
        super.onPrepare();

        if (adapter == null) {
            adapter = createAdapter();
            adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }

        // Flag one forces selection mode 2; otherwise the subclass value from getAdapterViewType
        // is used, 0 here and 1 in ListWithActionsFragment.
        if (viewModel.getArguments().hasFlagOne()) {
            adapter.setSelectionMode(2);
        } else {
            adapter.setSelectionMode(getAdapterViewType());
        }
    }

    protected int getAdapterViewType() { return 0; }

    protected boolean isSelectMode() { return false ; }

    @Override
    protected void onDataLoaded(Action action, @Nullable ArrayList<T> data) {
        // Every load replaces the whole adapter list rather than merging into it.
        adapter.replaceItemList(data);

        // isListEmpty is false after a failed load, so on failure the empty view is hidden and
        // refresh, filter and sort stay enabled even with no items.
        setEmptyVisible(isListEmpty());

        if (refreshLayout != null) {
            refreshLayout.setEnabled(!isListEmpty());
        }

        setMenuItemEnabled(getFilterMenuId(), !isListEmpty());
        setMenuItemEnabled(getSortMenuId(), !isListEmpty());
    }

    @Override
    public void onResult(Action action, Result<ArrayList<T>> result) {
        // The spinner is stopped after the superclass has handled the result, whether the load
        // succeeded or failed.
        super.onResult(action, result);

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewClick(int viewId, View view) {
        // The action button and the empty-state view both start creation; the switch view toggles
        // between line and grid.
        if (viewId == getActionButtonId() || view == emptyStateLayout) {
            if (viewModel.canEdit()) {
                onItemCreate();
            } else {
                showInfoMessage(R.string.error_403_message);
            }
        } else if (view == switchView) {
            // The mode comes from the view model; switchViewMode only applies it to the label,
            // decoration and layout manager.
            switchViewMode(viewModel.resolveViewMode());
        } else {
            super.onViewClick(viewId, view);
        }
    }

    /* SwipeRefreshLayout.OnRefreshListener implementation */

    @Override
    public void onRefresh() {
        // Reloads through the data path; the spinner started by the gesture is stopped in
        // onResult.
        onDataReload();
    }

    @Override
    public void onItemClick(View view, int position, @Nullable Object item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemClick(%s)", item));
        }

        // The cast only checks the erased bound Listable; an exception from it or from either
        // handler is logged at debug level and dropped.
        if (item == null) return;

        try {
            final T data = (T) item;
            // With flag one the tap returns the item to the caller; otherwise it opens the item's
            // detail.
            if (viewModel.getArguments().hasFlagOne()) {
                onItemSelect(data);
            } else {
                onItemDetail(data);
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable(getLogTag(), "onItemClick()", e);
            }
        }
    }

    @Override
    public void onItemMenuClick(View view, int position, @Nullable Object item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemDelete(%s)", item));
        }

        // Null items are ignored; the cast and deleteItem run inside the try, so their failures
        // are only logged.
        if (item == null) return;

        try {
            deleteItem((T) item);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable(getLogTag(), "onItemDelete()", e);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, @Nullable Object item) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void onItemAction(View view, String action, int position, @Nullable Object item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemMenuClick(%s, %s)", action, item));
        }

        // The item is cast and passed with the action string to the protected overload, which does
        // nothing here and is where subclasses map actions.
        if (item != null) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug(getLogTag(), String.format("onItemActionClick(%s, %s)", action, item));
            }

            try {
                onItemAction(action, (T) item);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debugWithThrowable(getLogTag(), "onItemActionClick()", e);
                }
            }
        }
    }

    protected void onItemDetail(@SuppressWarnings("unused") T item) {
    }

    protected void onItemAction(String action, @SuppressWarnings("unused") T item) {
    }

    /**
     * Hands the tapped item back: the bundle from buildArguments becomes the navigation arguments
     * before returning to the previous screen.
     */
    protected void onItemSelect(T item) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onItemSelect(%s)", item));
        }
        setNavigationArgs(buildArguments(item));
        navigateBack();
    }

    /**
     * Only items that implement BundleSource produce a selection bundle; for any other item this
     * returns null and the caller gets no selection.
     */
    @Nullable
    protected Bundle buildArguments(T item) {
        return (item instanceof BundleSource) ?
                BaseFragment.FragmentResults.selectResult(((BundleSource) item).toBundle()) :
                null;
    }

    /**
     * Only logs by default; subclasses open their editor here.
     */
    protected void onItemCreate() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onItemCreate()");
        }
    }

    protected void deleteItem(T item) {
        // by default, do nothing
    }

    protected void openItem(String schemaId, String itemId, boolean readonly) {
        openItemWithBundle(schemaId, itemId, readonly, null);
    }

    protected void openItemWithBundle(String schemaId, String itemId, boolean readonly, Bundle extras) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onItemOpen()");
        }

        // The view model's arguments are written through writeToBundle into extras, which is null
        // when called from openItem; id and readonly are put afterwards, so they replace any same
        // keys from extras.
        final Bundle arguments = viewModel.getArguments().writeToBundle(extras);

        arguments.putString("id", itemId);
        arguments.putBoolean("readonly", readonly);

        // The navigator picks the target screen from schemaId and passes the assembled bundle.
        getNavigator().navigate(requireActivity(), schemaId, arguments);
    }

    /**
     * Maps view modes (0 = lines, 1 = grid) to the toggled mode, its label and its icon
     */
    public static class ViewModeHelper {
        /**
         * Any value other than 0 or 1 maps to 0, line mode.
         */
        public static int toggleViewMode(int viewMode) {
            switch (viewMode) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                default:
                    return 0;
            }
        }

        /**
         * Modes other than 0 and 1 get the unknown label.
         */
        public static int labelForViewMode(int viewMode) {
            switch (viewMode) {
                case 0:
                    return R.string.list_lines;
                case 1:
                    return R.string.list_grid;
                default:
                    return R.string.unknown;
            }
        }
        /**
         * Modes other than 0 and 1 get 0 instead of a drawable resource.
         */
        public static int iconForViewMode(int viewMode) {
            switch (viewMode) {
                case 0:
                    return R.drawable.ic_list;
                case 1:
                    return R.drawable.ic_list_gallery;
                default:
                    return 0;
            }
        }
    }

    /**
     * Setup optional table/list header view
     * @param view a header view
     */
    protected void setHeaderView(View view) {}

    /**
     * Setup optional table/list footer view
     * @param view a footer view
     */
    protected void setFooterView(View view) {}

    /**
     * Spacing between grid columns
     */
    protected int getColumnSpacing() {
        return 6;
    }

    /**
     * Read together with getColumnSpacing only in grid mode, by updateLayoutManager.
     */
    protected int getColumnWidth() {
        return 108;
    }

    /**
     * Called only from updateItemDecoration after the old decorations are removed; recyclerView
     * must not be null.
     */
    protected void addGridDecoration() {
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(requireContext(), 8, false));
    }

    /**
     * A failed load counts as not empty even when the adapter holds no items.
     */
    protected boolean isListEmpty() {
        return adapter.isEmpty() && !viewModel.isFailed();
    }

    private static void scrollToPosition(GridAutoFitLayoutManager layoutManager, int itemIndex) {
        // Offset 0 puts the item at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(itemIndex, 0);
    }

    protected void addLineDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), R.drawable.list_item_divider));
    }

    /**
     * setupEmptyView calls this only when editing is allowed; by default no action is added.
     */
    protected void addEmptyAction(EmptyStateLayout emptyStateLayout) {
    }

    protected void switchViewMode(int viewMode) {
        // Nothing here stores viewMode; onInit rebuilds from viewModel.getViewMode().
        updateSwitchLabel(viewMode);
        updateItemDecoration(viewMode);

        updateLayoutManager(viewMode);
    }

    @Override
    public void onEmptyStateClick() {
        onItemCreate();
    }

    protected void setupEmptyView(@NonNull View newEmptyView) {
        // Only an EmptyStateLayout is configured; any other view is left unchanged.
        if (newEmptyView instanceof EmptyStateLayout) {
            final EmptyStateLayout emptyStateView = (EmptyStateLayout) newEmptyView;
            emptyStateView.setOnEmptyStateClickListener(this);
            setEmptyTitle(emptyStateView);
            setEmptyIcon(emptyStateView);
            setEmptyText(emptyStateView);
            if (viewModel.canEdit()) {
                addEmptyAction(emptyStateView);
            } else {
                emptyStateView.setAction(null);
            }
        }
    }

    protected boolean hasEmptyView() { return true; }

    protected void setEmptyTitle(EmptyStateLayout emptyStateView) {
        // by default, do nothing
    }

    protected void setEmptyIcon(EmptyStateLayout emptyStateView) {
        // Uses the navigation entry's icon, or 0 when the view model has no navigation.
        emptyStateView.setIcon(viewModel.getNavigation() == null ? 0 : viewModel.getNavigation().getIcon());
    }

    protected void setEmptyText(EmptyStateLayout emptyStateView) {
        // by default, do nothing
    }

    protected void setEmptyVisible(boolean visible) {
        GuiUtils.setVisible(emptyStateLayout, visible);
    }

    /**
     * Shows the mode the switch would change to, not the current one: in line mode 0 it toggles to
     * 1 and shows the grid label with the ic_list_gallery icon.
     */
    private void updateSwitchLabel(int viewMode) {
        if (switchView != null) {
            final int newViewMode = ViewModeHelper.toggleViewMode(viewMode);
            switchView.setText(ViewModeHelper.labelForViewMode(newViewMode));
            final Drawable icon = ContextCompat.getDrawable(requireContext(),
                                                            ViewModeHelper.iconForViewMode(newViewMode));
            switchView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Configures the grid layout manager for the given view mode and re-attaches the adapter,
     * keeping the first visible position
     */
    private void updateLayoutManager(int viewMode) {
        // recyclerView is null before onInit and after clearViews.
        if (recyclerView == null) return; // not ready, wait recall

        GridAutoFitLayoutManager layoutManager;

        // The manager is created only when the RecyclerView has none; later calls reuse the
        // existing one and cast it to GridAutoFitLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new GridAutoFitLayoutManager(requireContext());
            recyclerView.setLayoutManager(layoutManager);
            if (adapter != null) {
                adapter.attachLayoutManager(layoutManager);
            }
        } else {
            layoutManager = (GridAutoFitLayoutManager) recyclerView.getLayoutManager();
        }

        // 0 = line mode: single column
        if (viewMode == 0) {
            layoutManager.setColumnCount(1);
        } else {
            // Grid mode sets a column width and spacing instead of a fixed count.
            layoutManager.setColumnWidth(getColumnWidth()).setColumnSpacing(getColumnSpacing());
        }

        // there is no sense to call setAdapter if there is no items in list
        if (adapter != null && !adapter.isEmpty()) {
            // Setting the same adapter again makes the RecyclerView rebind under the new column
            // setup; the first visible position is read before that and restored in a posted task
            // that runs afterwards.
            final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            recyclerView.setAdapter(adapter);
            recyclerView.post(() -> {
                scrollToPosition(layoutManager, firstVisiblePosition);
            });
        }

        // Update item touch helper
        final boolean defaultView = viewModel.isDefaultView();
        // The helper is created only on the first call in the default view; later calls attach it
        // in the default view and detach it, by passing null, in any other view.
        if (itemTouchHelper == null && defaultView) {
            itemTouchHelper = new ItemTouchHelper(new BaseListAdapter.SwipeToDeleteCallback(requireContext()));
        }

        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(defaultView ? recyclerView : null);
        }
    }
}
