/*
 * Provides a generic list screen that binds a list view model to a recycler view adapter and shows
 * the model's load state in the UI. onViewCreated creates the view model and adapter, and
 * createViewModel subscribes onDataStateChanged to the model's state live data. That callback
 * sends pending states to the progress indicator, ready states through fillList into the adapter,
 * and errors to showError. Loading starts from onResume while the model is not loaded, from swipe
 * refresh and from the reload menu item. A readonly flag computed in readArguments is stored on
 * the model and passed back to applyReadonly after every fill.
 */
package com.renrarex.online.cashRegister.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.adapter.BaseListAdapter;
import app.contract2.ApiError;
import app.log.AppLog;
import app.store.products.SubscriptionRepository;
import app.ui.SwipeRefreshHelper;
import app.util.GuiUtils;
import app.viewmodel.DataStateLiveData;
import app.viewmodel.ListState;
import app.viewmodel.ListViewModel;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

/**
 * V is the list view model, T the item type and A the adapter; subclasses must supply
 * getViewModelClass and createAdapter, and may override the hooks returning 0, null or false to
 * add a header, footer, empty view, menu items or swipe refresh.
 */
public abstract class BaseListFragment<V extends ListViewModel<T>, T, A extends BaseListAdapter<T>>
        extends BaseFragment
        implements View.OnClickListener,
                   BaseListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onViewCreated and null before then, so readArguments, getLoadMode and every
     * other method that reads it must run after that point.
     */
    protected V viewModel;

    /**
     * The adapter.
     */
    protected A adapter;

    /**
     * The recycler view.
     */
    protected RecyclerView recyclerView;

    /**
     * The view displayed if list is empty.
     */
    protected View emptyView;

    /**
     * The header view.
     */
    protected View headerView;

    /**
     * The footer view.
     */
    protected View footerView;

    /**
     * The helper to handle refreshes.
     */
    protected SwipeRefreshHelper refreshHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Refresh gestures go to this fragment's onRefresh, but they are enabled only when
        // isRefreshEnabled returns true, which the default does not.
        refreshHelper = new SwipeRefreshHelper(view, this);
        refreshHelper.setEnabled(isRefreshEnabled());

        recyclerView = view.findViewById(R.id.rv_items);
        recyclerView.setAdapter(adapter);

        // Header, empty and footer views may come back null, so each init hook runs only for a
        // view that exists, and an exception in one hook is logged without stopping the remaining
        // setup.
        headerView = GuiUtils.replaceWithLayout(view, getHeaderViewId(), R.id.ll_header);

        if (headerView != null) {

            try {
                initHeaderView(headerView);
            } catch (Exception ex) {

                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BaseListFragment", "uiInit() => header view init failed", ex);
                }
            }
        }

        emptyView = GuiUtils.replaceWithLayout(view, getEmptyViewId(), R.id.tv_empty);

        if (emptyView != null) {

            try {
                initEmptyView(emptyView);
            } catch (Exception ex) {

                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BaseListFragment", "uiInit() => empty view init failed", ex);
                }
            }
        }

        footerView = GuiUtils.replaceWithLayout(view, getFooterViewId(), R.id.ll_footer);

        if (footerView != null) {

            try {
                initFooterView(footerView);
            } catch (Exception ex) {

                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BaseListFragment", "uiInit() => footer view init failed", ex);
                }
            }
        }

        initLayoutManager();

        initDivider();
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);

        // Readonly starts from the subscription check, and the argument can only force it on:
        // isNotOwnedHere false with readonly=true gives true, while isNotOwnedHere true with
        // readonly=false still gives true.
        boolean isReadonly = SubscriptionRepository
                .getInstance()
                .isNotOwnedHere();

        if (args != null && args.containsKey("readonly")) {

            if (args.getBoolean("readonly")) {
                isReadonly = true;
            }
        }

        viewModel.setReadonly(isReadonly);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              Bundle savedInstanceState) {
        // Both fields are assigned before the base call because initViews hands adapter to the
        // recycler view and readArguments writes to viewModel; if either ran earlier it would bind
        // a null adapter or throw.
        viewModel = createViewModel();
        adapter = createAdapter();

        // When the view model already holds data, for example one retained across a configuration
        // change, subclasses get onViewModelReady before the base onViewCreated runs.
        if (viewModel != null
                && viewModel.isLoaded()) {
            onViewModelReady();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 4: data still has to be loaded
        if (getLoadMode() == 4) {
            reloadData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items with id 0 are only logged, and this check comes first because the menu id hooks
        // default to 0, so an unset reload id can never match. A matching reload item is ignored
        // while progress is showing, and both handled paths return false instead of delegating.
        if (item.getItemId() == 0) {

            if (AppLog.isLoggingEnabled()) {
                AppLog.warn("BaseListFragment", "onOptionsItemSelected() => item with id == 0");
            }
        } else {

            if (item.getItemId() != getReloadMenuId() || progressHelper.isShowing()) {
                return super.onOptionsItemSelected(item);
            }

            loadData();
        }

        return false;
    }

    @Override
    protected void setupMenu(@NonNull Menu menu) {
        setMenuItemVisible(menu, getPrimaryMenuId(), true);
        setMenuItemVisible(menu, getApplyMenuId(), true);
        setMenuItemVisible(menu, getReloadMenuId(), true);
        setMenuItemVisible(menu, getSecondaryMenuId(), true);
    }

    @Override
    protected int getLoadMode() {
        return viewModel.isLoaded()
                ? 3
                : 4;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared right after the load starts; progress for the load is shown
        // through onDataPending instead.
        loadData();

        refreshHelper.setRefreshing(false);
    }

    @Override
    public void onItemClick(@NonNull View view,
                             int position,
                             @NonNull Object item) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", "onItemClick()");
        }
    }

    protected void onDataError(String action, ApiError error) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", String.format("dataError(%s)", action));
        }

        // A null error is only logged and leaves the screen unchanged.
        if (error != null) {
            showError(error.getLocalizedMessage(requireContext()));
        }
    }

    protected void onDataPending(@Nullable String event) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", String.format("dataPending(%s)", event));
        }

        progressHelper.setVisible(shouldShowProgress());
    }

    protected void onDataLoaded(@Nullable String action,
                                ArrayList<T> data) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", String.format("dataPending(%s)", action));
        }

        fillList(action, data);
    }

    protected void onDataStateChanged(ListState<T> state) {
        String action = state.getAction();

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment",
                    String.format("dataStateChanged() => state=%s, action=%s", state.getState(), action));
        }

        // A state that is neither pending, ready nor error changes nothing.
        if (state.isPending()) {
            onDataPending(action);
        } else if (state.isReady()) {
            onDataLoaded(action, state.getResult());
        } else if (state.isError()) {
            onDataError(action, state.getError());
        }
    }

    protected abstract Class<V> getViewModelClass();

    protected abstract A createAdapter();

    /**
     * Load data via view model.
     */
    @Override
    protected void loadData() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", "dataLoad()");
        }

        viewModel.load();
    }

    /**
     * Reload data via view model.
     */
    protected void reloadData() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", "dataReload()");
        }

        viewModel.reload();
    }

    /**
     * Fills the item list of the fragment.
     *
     * @param action   the action
     * @param itemList the data
     */
    protected void fillList(@Nullable String action,
                            ArrayList<T> itemList) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", String.format("uiFill(%s)", action));
        }

        // The adapter is filled before shouldShowEmpty runs because that check reads
        // adapter.isEmpty; in the other order the empty view would follow the previous list.
        adapter.replaceItemList(itemList);

        setEmptyVisible(shouldShowEmpty());
        // Readonly is applied again on every fill, so each new data set is shown with the model's
        // current flag.
        applyReadonly(viewModel.isReadonly());

        refreshState();
    }

    protected void initDivider() {
        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Create appropriate layout manager.
     */
    protected void initLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected int getHeaderViewId() {
        return 0;
    }

    protected void setHeaderVisible(boolean visible) {
        GuiUtils.setVisible(headerView, visible);
    }

    @Nullable
    protected String getHeaderText() {
        return null;
    }

    protected void initHeaderView(View view) {
        String headerText = getHeaderText();
        TextView tv = view.findViewById(R.id.tv_header);

        // The header is hidden unless both a text and a tv_header child exist, so a header layout
        // without that TextView stays hidden even when getHeaderText returns a value.
        if (headerText != null
                && tv != null) {
            tv.setText(headerText);

            setHeaderVisible(true);
        } else {
            setHeaderVisible(false);
        }
    }

    /**
     * Initialize the empty view.
     *
     * @param view the view
     */
    protected void initEmptyView(View view) {
        String emptyText = getEmptyText();

        // Text is set only when the view still has the tv_empty id and is a TextView; any other
        // empty layout from getEmptyViewId is left untouched.
        if (emptyText != null
                && view.getId() == R.id.tv_empty
                && view instanceof TextView) {
            ((TextView) view).setText(emptyText);
        }
    }

    /**
     * Returns the id of the empty view.
     *
     * @return the empty view id or 0
     */
    protected int getEmptyViewId() {
        return 0;
    }

    /**
     * Change the visibility of the empty view.
     *
     * @param visible the setting
     */
    protected void setEmptyVisible(boolean visible) {
        GuiUtils.setVisible(emptyView, visible);
    }

    /**
     * Returns the text to display if the fragment list is empty.
     *
     * @return the empty text or <b>null</b>
     */
    @Nullable
    protected String getEmptyText() {
        return null;
    }

    protected void initFooterView(View view) {
        String footerText = getFooterText();
        TextView tv = view.findViewById(R.id.tv_footer);

        if (footerText != null
                && tv != null) {
            tv.setText(footerText);

            setFooterVisible(true);
        } else {
            setFooterVisible(false);
        }
    }

    protected int getFooterViewId() {
        return 0;
    }

    protected void setFooterVisible(boolean visible) {
        GuiUtils.setVisible(footerView, visible);
    }

    @Nullable
    protected String getFooterText() {
        return null;
    }

    @NonNull
    protected V createViewModel() {
        // getViewModelStoreOwner decides which owner scopes the model, so fragments that share an
        // owner get the same instance. The observer is bound to the view lifecycle, so this must
        // run once the view exists, and updates stop when the view is destroyed.
        V viewModel = new ViewModelProvider(getViewModelStoreOwner())
                .get(getViewModelClass());

        ((DataStateLiveData) viewModel
                .getStateLiveData())
                .observe(getViewLifecycleOwner(), (Observer<ListState<T>>) this::onDataStateChanged);

        return viewModel;
    }

    /**
     * Returns the id of the primary menu.
     *
     * @return the id of the menu item
     */
    protected int getPrimaryMenuId() {
        return 0;
    }

    /**
     * Returns the id of the reload menu.
     *
     * @return the id of the menu item
     */
    protected int getReloadMenuId() {
        return 0;
    }

    /**
     * Returns the id of the secondary menu.
     *
     * @return the id of the menu item
     */
    protected int getSecondaryMenuId() {
        return 0;
    }

    /***
     * Returns the id of the apply menu.
     *
     * @return the id of the menu item
     */
    protected int getApplyMenuId() {
        return 0;
    }

    /**
     * Check if refresh is enabled.
     *
     * @return the setting
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void applyReadonly(boolean readonly) {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseListFragment", String.format("uiReadonly(%b)", readonly));
        }
    }

    protected boolean shouldShowEmpty() {
        // The empty view appears only when the adapter has no items and no load is running, so a
        // list that is empty during loading does not show the empty text.
        return adapter.isEmpty()
                && !viewModel.isLoading();
    }

    protected void onViewModelReady() {
    }

    /**
     * Override to scope the view model to another owner, such as the activity, so several
     * fragments receive one instance.
     */
    protected ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }
}
