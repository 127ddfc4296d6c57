/*
 * Base class for screens backed by a typed view model, created in onCreate together with argument
 * reading and a fragment-result listener under the view model's result key. When the view is
 * created, onPrepare finds the host activity's wait overlay, snack bar, bottom navigation and
 * action bar, and then the subclass prepare and init hooks run. On each resume, onFragmentResume
 * uses the flags set by fragment results, back navigation and pausing to skip the fill, reload
 * with the overlay shown, or refill from existing data. The nested FragmentMode and
 * FragmentResults classes read and write the Bundle keys used for mode flags and result events.
 * Subclass hooks run inside try blocks that log and swallow exceptions.
 */
package com.renrarex.online.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.CompatActivity;
import com.renrarex.online.MainActivity;
import com.renrarex.online.core.components.WaitOverlayLayout;
import com.renrarex.online.core.components.navigation.NavigationBottomLayout;
import com.renrarex.online.core.components.snackbar.SnackBarLayout;

import app.account.Session;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.presenter.BaseViewModel;
import app.snack.Snack;
import app.util.GuiUtils;

public abstract class BaseFragment<V extends BaseViewModel> extends Fragment implements View.OnClickListener, FragmentResultListener {
    public static int nextRequestCode = 2000;
    protected V viewModel;
    protected View contentView;
    protected Menu menu;
    protected Drawable navigationIcon;
    protected int scrollPosition;
    /**
     * False from onCreateView until the first onFragmentResume of that view finishes.
     */
    protected boolean initialized;
    /**
     * Set by onFragmentResult when handleFragmentResult accepts a result, and cleared by
     * onFragmentResume after it reloads.
     */
    protected boolean reloadRequested;
    /**
     * Set by navigateBack so the next onFragmentResume skips filling once and then clears it;
     * onCreate resets it.
     */
    protected boolean fillLocked;
    /**
     * True only while onFragmentFill runs its two hooks; both run in try blocks, so an Exception
     * in either does not leave it set.
     */
    protected boolean filling;
    /**
     * Set in onPause and cleared at the end of onResume, so during onFragmentResume it separates a
     * return from pause from the first resume.
     */
    protected boolean paused;
    /**
     * Milliseconds to wait before reloading, taken from the last reload result; 0 means reload at
     * once.
     */
    protected int reloadDelay;
    private Bundle navigationArgs;
    private ActionBar actionBar;
    private WaitOverlayLayout overlay;
    private SnackBarLayout snackBar;

    // Mode flags stored in the arguments under "fragmentMode"; 0 is the default mode
    public static class FragmentMode {
        /**
         * Bit field: the value 1 is tested by hasFlagOne and the value 2 by isPartialMode.
         */
        private final int mode;

        public FragmentMode(Bundle arguments) {
            // Null arguments and a missing key both yield mode 0.
            this.mode = arguments != null ? arguments.getInt("fragmentMode", 0) : 0;
        }

        public Bundle writeToBundle(Bundle arguments) {
            arguments = arguments == null ? new Bundle() : arguments;
            arguments.putInt("fragmentMode", mode);
            return arguments;
        }

        /**
         * True for mode 0 or when bit 2 is set: mode 3 gives 3|2 = 3, so true; mode 1 gives 1|2 =
         * 3, which differs from 1, so false.
         */
        public boolean isPartialMode() {
            return mode == 0 || (mode | 2) == mode;
        }

        /**
         * OR-ing leaves mode unchanged only when bit 1 is already set, so mode 3 is true and mode
         * 2 is false.
         */
        public boolean hasFlagOne() {
            return (mode | 1) == mode;
        }

        public boolean isDefaultMode() {
            return mode == 0;
        }
    }

    /**
     * Builds and reads result bundles. The event name is stored under "resultsEvent", with
     * optional "resultsEventDelay", "data", "id" and "type" entries. Builders write into the given
     * bundle, or into a new one when it is null, and return it.
     */
    public static class FragmentResults {

        public static Bundle addResult(Bundle arguments) {
            return putEvent("resultsEventAdd", arguments);
        }

        public static Bundle modifyResult(Bundle arguments) {
            return putEvent("resultsEventModify", arguments);
        }

        public static Bundle putEvent(String event, Bundle arguments) {
            arguments = arguments == null ? new Bundle() : arguments;
            arguments.putString("resultsEvent", event);
            return arguments;
        }

        public static Bundle removeResult(Bundle arguments) {
            return putEvent("resultsEventRemove", arguments);
        }

        public static Bundle reloadResult() {
            return reloadWithDelay(0);
        }

        /**
         * Always starts from a new bundle, so a reload result carries only the event name and its
         * delay.
         */
        public static Bundle reloadWithDelay(int delay) {
            Bundle arguments = createEvent("resultsEventReload");
            arguments.putInt("resultsEventDelay", delay);
            return arguments;
        }

        public static Bundle createEvent(String event) {
            return putEvent(event, null);
        }

        public static Bundle selectResult(Bundle arguments) {
            return putEvent("resultsEventSelect", arguments);
        }

        /**
         * Returns null when the bundle or its "data" key is missing.
         */
        public static <T extends Parcelable> T getData(Bundle arguments) {
            return arguments != null && arguments.containsKey("data") ? arguments.getParcelable("data") : null;
        }

        public static int getDelay(Bundle arguments) {
            return arguments != null && arguments.containsKey("resultsEventDelay") ? arguments.getInt("resultsEventDelay") : 0;
        }

        public static String getEvent(Bundle arguments) {
            // Returns an empty string instead of null when no event is set, so callers can compare
            // the result without a null check.
            return arguments != null && arguments.containsKey("resultsEvent") ? arguments.getString("resultsEvent") : "";
        }

        public static String getId(Bundle arguments) {
            return arguments != null && arguments.containsKey("id") ? arguments.getString("id") : null;
        }

        public static String getType(Bundle arguments) {
            return arguments != null && arguments.containsKey("type") ? arguments.getString("type") : null;
        }

        public static boolean hasId(Bundle arguments) {
            return arguments != null && arguments.containsKey("id");
        }

        /**
         * A null bundle or one without an event never matches; otherwise the stored name must
         * equal the given one exactly.
         */
        public static boolean isEvent(Bundle arguments, String name) {
            return arguments != null && arguments.containsKey("resultsEvent") && arguments.getString("resultsEvent").equals(name);
        }
    }

    /**
     * Full reload: shows the wait overlay, which onFragmentFill hides again once the fill hooks
     * have run.
     */
    protected void onDataLoad() {
        showWaitOverlay();
        onDataRestore();
    }

    /**
     * Refills the views from the data already held, without showing the overlay; a failure is
     * logged and swallowed.
     */
    protected void onDataRestore() {
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFill()");

            onFragmentFill();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFill()", e);
        }
    }

    /**
     * Does nothing when the fragment has no view, for example after onDestroyView.
     */
    protected void postViewDelayed(Runnable action, long delayMillis) {
        if (getView() != null) {
            getView().postDelayed(action, delayMillis);
        }
    }

    protected void removeViewCallbacks(Runnable action) {
        if (getView() != null) {
            getView().removeCallbacks(action);
        }
    }

    /**
     * onPrepare sets overlay only for MainActivity or CompatActivity hosts; elsewhere it stays
     * null and these calls do nothing.
     */
    protected void showWaitOverlay() {
        if (overlay != null) {
            overlay.reset().show();
        }
    }

    protected void hideWaitOverlay() {
        if (overlay != null) {
            overlay.hide();
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Scoped to getViewModelStoreOwner(), so a subclass that returns the activity there shares one
     * view model instance with other fragments using the same class.
     */
    protected V createViewModel() {
        return new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
    }

    protected ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }

    protected int getOptionsMenuId() {
        return 0;
    }

    /**
     * Both menu helpers do nothing when the id is 0, when onCreateOptionsMenu stored no menu, or
     * when the item is not in it.
     */
    protected void setMenuItemEnabled(int menuItemId, boolean enabled) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "menuItemEnabled()");

        if (menuItemId != 0 && menu != null) {
            MenuItem item = menu.findItem(menuItemId);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }

    protected void setMenuItemVisible(int menuItemId, boolean visible) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "menuItemVisibility()");

        if (menuItemId != 0 && menu != null) {
            MenuItem item = menu.findItem(menuItemId);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    protected NavigationHelper getNavigator() {
        return NavigationHelper.getInstance();
    }

    /**
     * Returns false without navigating unless canNavigateBack() returns 1.
     */
    protected boolean navigateBack() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "navigateBack()");

        boolean result = false;

        // 1 allows navigating back
        if (canNavigateBack() == 1) {
            // Locks the next fill, so if this fragment resumes again, onFragmentResume skips
            // refilling once; the lock stays set even when navigation returns false.
            fillLocked = true;
            result = navigateBackDirectly();
        }

        return result;
    }

    protected Bundle getNavigationArgs() {
        return navigationArgs;
    }

    protected void setNavigationArgs(Bundle navigationArgs) {
        this.navigationArgs = navigationArgs;
    }

    protected String getLogTag() {
        return "BaseFragment";
    }

    /**
     * Subclasses can stop back navigation by returning any value other than 1.
     */
    public int canNavigateBack() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "canNavigateBack()");

        return 1;
    }

    protected boolean navigateBackDirectly() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "navigateBackDirectly()");

        // When result args were stored through setNavigationArgs, they are passed to
        // goBackWithResult; otherwise a plain goBack is done.
        return navigationArgs == null ?
                getNavigator().goBack(requireActivity()) :
                getNavigator().goBackWithResult(requireActivity(), navigationArgs);
    }

    public boolean onBackPressed() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onBackPressed()");

        return navigateBack();
    }

    /**
     * Reached through onDataRestore on every load or refill. The two hooks have separate try
     * blocks, so a failing data fill still lets onFragmentReadonly run and the overlay be hidden.
     */
    protected void onFragmentFill() {
        filling = true;

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentFill()");

            onFragmentFillData();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentFill()", e);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentReadonly()");

            onFragmentReadonly(viewModel.isFingerprintEnrolled());
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentReadonly()", e);
        }

        filling = false;

        hideWaitOverlay();
    }

    /**
     * Drops the view references when the view is destroyed; navigationIcon is kept and reapplied
     * on the next resume.
     */
    protected void clearViews() {
        menu = null;
        actionBar = null;
        snackBar = null;
        overlay = null;
        contentView = null;
    }

    /**
     * Called from onPause, so the host's shared overlay does not stay visible after this fragment
     * pauses.
     */
    protected void stopOverlay() {
        if (getOverlay() != null) {
            getOverlay().hide();
        }
    }

    protected void onFragmentDestroy() {
    }

    /**
     * Accepts only reload events here: it stores the delay for onFragmentResume and returns true
     * to request a reload. Subclasses override this to accept other events.
     */
    protected boolean handleFragmentResult(Bundle arguments) {
        if (FragmentResults.isEvent(arguments, "resultsEventReload")) {
            this.reloadDelay = FragmentResults.getDelay(arguments);
            return true;
        } else {
            if (AppLog.isLoggingEnabled())
                AppLog.warn(getLogTag(), "onFragmentResult() => not handled!");

            return false;
        }
    }

    protected void onFragmentFillData() {
    }

    protected void onFragmentInit(View view) {
    }

    protected void onFragmentPrepare() {
    }

    protected void onFragmentReadonly(boolean readOnly) {
    }

    protected void onFragmentStart() {
    }

    protected void onFragmentStop() {
    }

    /**
     * Returning true makes onFragmentResume reload after every return from pause, not only after a
     * reload result.
     */
    protected boolean shouldReloadOnResume() {
        return false;
    }

    protected int getThemeColor(int resourceId) {
        return GuiUtils.getColor(requireContext(), resourceId);
    }

    /**
     * Chooses between skipping, reloading and refilling. For example, after a reload result with
     * delay 500 and sign-in disabled, the views are refilled now and onDataLoad runs 500 ms later;
     * with delay 0, onDataLoad runs at once.
     */
    protected void onFragmentResume() {
        if (fillLocked) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentResume() => fill is locked");

            fillLocked = false;
        } else if (viewModel.isSignInEnabled() || reloadRequested || (shouldReloadOnResume() && paused)) {
            // When sign-in is enabled, the delayed path is not taken, so that case always reloads
            // at once.
            if (!viewModel.isSignInEnabled() && reloadDelay != 0 && getView() != null) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onFragmentResume() => load new data delayed");

                onDataRestore();
                getView().postDelayed(this::onDataLoad, reloadDelay);
            } else {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onFragmentResume() => load new data");

                onDataLoad();
            }

            // Both are cleared whichever way the reload ran, so one accepted result leads to one
            // reload.
            reloadRequested = false;
            reloadDelay = 0;
        } else {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentResume() => fill existing data");

            onDataRestore();
        }

        initialized = true;
    }

    protected void tintMenuIcons(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != null && menuItem.getIcon() != null) {
                // mutate() gives the icon its own drawable state, so the tint does not change the
                // shared drawable loaded from the same resource.
                Drawable icon = menuItem.getIcon().mutate();
                icon.setTint(getThemeColor(R.color.toolbar_text));
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle arguments) {
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), String.format("onFragmentResult(%s, %s)", requestKey, arguments));

            // OR-ed with the old value, so an unhandled result does not cancel a reload already
            // requested by an earlier one.
            reloadRequested = handleFragmentResult(arguments) || reloadRequested;

            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), String.format("onFragmentResult() => request reload: %b", reloadRequested));
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentResult()", e);
        }
    }

    /**
     * When getContentViewId() returns 0, contentView is left unset and scroll saving and restoring
     * do nothing.
     */
    protected void bindContentView() {
        int id = getContentViewId();
        if (id != 0) {
            contentView = requireView().findViewById(id);
        }
    }

    /**
     * Finds the host's shared layouts, then applies the bar modes, title and up button. All steps
     * share one try block, so an error stops the steps after it.
     */
    protected void onPrepare() {
        try {
            bindContentView();

            boolean actionBarVisible;
            AppCompatActivity activity;
            NavigationBottomLayout navigationBar = null;
            // Only MainActivity hosts provide the bottom navigation bar. CompatActivity hosts
            // supply just the overlay and snack bar, and any other host supplies none of them and
            // leaves actionBar unset.
            if (getActivity() instanceof MainActivity) {
                activity = (AppCompatActivity) getActivity();
                MainActivity mainActivity = (MainActivity) getActivity();

                navigationBar = mainActivity.getNavigationLayout();
                overlay = mainActivity.getWaitOverlayLayout();
                snackBar = mainActivity.getSnackBarLayout();
            } else if (getActivity() instanceof CompatActivity) {
                activity = (AppCompatActivity) getActivity();
                CompatActivity utilActivity = (CompatActivity) getActivity();

                overlay = utilActivity.getWaitOverlayLayout();
                snackBar = utilActivity.getSnackBarLayout();
            } else {
                activity = null;
            }

            // mode 1 shows the bar, mode 2 hides it
            if (navigationBar != null) {
                // A bar is toggled only when its current state differs from the requested mode.
                if (getNavigationBarMode() == 1 && !navigationBar.isShowing()) {
                    navigationBar.show();
                } else if (getNavigationBarMode() == 2 && navigationBar.isShowing()) {
                    navigationBar.hide();
                }
            }

            if (activity != null) {
                // The up button is enabled when more than one entry is on the back stack, and
                // always in a CompatActivity host.
                actionBarVisible = activity.getSupportFragmentManager().getBackStackEntryCount() > 1 || activity instanceof CompatActivity;
                actionBar = activity.getSupportActionBar();

                if (actionBar != null) {
                    if (getActionBarMode() == 1 && !actionBar.isShowing()) {
                        actionBar.show();
                    } else if (getActionBarMode() == 2 && actionBar.isShowing()) {
                        actionBar.hide();
                    }

                    // A null label keeps the current action bar title.
                    String title = viewModel.getNavigationLabel(requireContext());
                    if (title != null) {
                        actionBar.setTitle(title);
                    }

                    actionBar.setDisplayHomeAsUpEnabled(actionBarVisible);
                    actionBar.setHomeButtonEnabled(actionBarVisible);
                }
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onPrepare()", e);
        }
    }

    /**
     * Mode values for both bars: 1 shows, 2 hides, and any other value leaves the bar as it is.
     */
    protected int getActionBarMode() {
        return 1;
    }

    protected int getContentViewId() {
        return 0;
    }

    protected int getNavigationBarMode() {
        // 2 hides the bar when there is no navigation, no login, a hidden navigation (route flag 16),
        // or mode flag 1; otherwise 1 shows it.
        return viewModel.getNavigation() == null || !Session.getInstance().isLoggedIn()
                || viewModel.getNavigation().isStarred() || viewModel.getArguments().hasFlagOne() ?
                2 :
                1;
    }

    /**
     * Arguments are handed to the view model only when viewModel.isHardwareAvailable() is false.
     */
    protected void readArguments(Bundle arguments) {
        if (!viewModel.isHardwareAvailable()) {
            viewModel.readArguments(arguments);
        }
    }

    protected abstract Class<V> getViewModelClass();

    protected void onViewClick(int viewId, View view) {
    }

    /**
     * Hides the keyboard before dispatching, then passes the view id to onViewClick; its
     * exceptions are logged and not rethrown.
     */
    @Override
    public void onClick(View v) {
        GuiUtils.hideFragmentKeyboard(this);

        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onViewClick()");

        try {
            onViewClick(v.getId(), v);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("BaseFragment", "onViewClick()", e);
        }
    }

    /**
     * The view model is created first because both readArguments and the result listener read from
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onCreate()");

        super.onCreate(savedInstanceState);

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "viewModelCreate()");

            viewModel = createViewModel();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.debugWithThrowable(getLogTag(), "viewModelCreate()", e);
        }

        fillLocked = false;
        reloadRequested = false;
        reloadDelay = 0;

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "readArguments()");

            readArguments(getArguments());
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.debugWithThrowable(getLogTag(), "onCreate()", e);
        }

        // The listener is tied to this fragment's lifecycle, so results are delivered only once it
        // is started. A result sent while it was stopped arrives before onResume and is used by
        // onFragmentResume.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(viewModel.getResultKey(), this, this);
    }

    protected void onMenuRefresh() {
    }

    protected boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    protected void onFragmentCreateView() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onCreateOptionsMenu()");

        int menuId = getOptionsMenuId();
        // Tinting and onMenuRefresh run in separate try blocks, so a tint failure still lets the
        // refresh run.
        if (menuId != 0) {
            this.menu = menu;

            inflater.inflate(menuId, menu);

            try {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onMenuCreated()");

                tintMenuIcons(menu);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onMenuCreated()", e);
            }

            try {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onMenuRefresh()");

                onMenuRefresh();
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onMenuRefresh()", e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onCreateView()");

        int resId = getLayoutResId();
        // A layout id of 0 falls back to R.layout.view_empty_text instead of failing to inflate.
        if (resId == 0) {
            resId = R.layout.view_empty_text;
        }

        // Reset so initialized stays false until onFragmentResume has filled this new view.
        initialized = false;

        onFragmentCreateView();

        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onDestroy() {
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentDestroy()");

            onFragmentDestroy();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentDestroy()", e);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentDestroyView()");

            clearViews();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentDestroyView()", e);
        }

        super.onDestroyView();
    }

    /**
     * The home (up) item goes to the activity's back handling and reports true. Other items go to
     * onMenuItemClick, and only when that returns false to the default handling. An exception
     * leaves the result true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == android.R.id.home) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onOptionsItemSelected() => back press detected");

            requireActivity().onBackPressed();
        } else {
            GuiUtils.hideFragmentKeyboard(this);

            try {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), "onMenuClick()");

                if (!onMenuItemClick(item)) {
                    result = super.onOptionsItemSelected(item);
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(getLogTag(), "onMenuClick()", e);
            }
        }

        return result;
    }

    /**
     * The position is copied into a local before scrollPosition is reset to 0, so the posted
     * scroll still uses it; 0 means there is nothing to restore.
     */
    protected void restoreScrollPosition() {
        if (contentView != null && scrollPosition != 0) {
            int position = scrollPosition;
            contentView.postDelayed(() -> scrollToPosition(position), 150);
        }

        scrollPosition = 0;
    }

    /**
     * Records the content view's vertical offset, which onResume restores after the next return
     * from pause.
     */
    protected void saveScrollPosition() {
        if (contentView != null) {
            scrollPosition = contentView.getScrollY();
        }
    }

    /**
     * Saves the scroll position and sets paused before super.onPause; onResume and
     * onFragmentResume read paused later.
     */
    @Override
    public void onPause() {
        saveScrollPosition();

        GuiUtils.hideFragmentKeyboard(this);

        paused = true;

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentPause()");

            stopOverlay();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentPause()", e);
        }

        super.onPause();
    }

    /**
     * Uses the custom icon when one is set, otherwise the AppCompat back arrow.
     */
    protected void updateNavigationIcon() {
        if (actionBar != null) {
            if (navigationIcon != null) {
                actionBar.setHomeAsUpIndicator(navigationIcon);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            }
        }
    }

    /**
     * The navigation icon update and onFragmentResume run in separate try blocks, so a failing
     * icon update does not prevent the fill decision.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "setIcon()");

            updateNavigationIcon();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "setIcon()", e);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentResume()");

            onFragmentResume();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentResume()", e);
        }

        // Checked after onFragmentResume, which reads paused, so the scroll is restored only when
        // returning from a pause and not on the first resume.
        if (paused) {
            restoreScrollPosition();
        }

        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentStart()");

            onFragmentStart();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentStart()", e);
        }
    }

    @Override
    public void onStop() {
        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentStop()");

            onFragmentStop();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentStop()", e);
        }

        super.onStop();
    }

    protected void onInit(View view) {
        showWaitOverlay();
    }

    /**
     * Runs onPrepare, onFragmentPrepare, onInit and onFragmentInit in that order, each in its own
     * try block. onPrepare must come first because it finds the overlay that onInit shows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), "onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

        // Makes the host call onCreateOptionsMenu for this fragment; nothing is inflated unless
        // getOptionsMenuId() returns a non-zero id.
        setHasOptionsMenu(true);

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onPrepare()");

            onPrepare();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onPrepare()", e);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentPrepare()");

            onFragmentPrepare();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentPrepare()", e);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onInit()");

            onInit(view);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onInit()", e);
        }

        try {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "onFragmentInit()");

            onFragmentInit(view);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(getLogTag(), "onFragmentInit()", e);
        }
    }

    /**
     * Ignored when no action bar was found, so the icon is not kept for later either.
     */
    protected void setNavigationIcon(Drawable navigationIcon) {
        if (actionBar != null) {
            this.navigationIcon = navigationIcon;
            updateNavigationIcon();
        }
    }

    protected void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void showSnackBar(Snack snack) {
        if (snackBar != null) {
            snackBar.show(snack);
        }
    }

    /**
     * Checks contentView again because this runs after a delay and may follow clearViews.
     */
    private void scrollToPosition(int position) {
        if (contentView != null) {
            contentView.scrollTo(0, position);
        }
    }

    protected void showInfoMessage(int messageId) {
        showSnackBar(Snack.info(getString(messageId)));
    }

    protected void showInfoMessage(String message) {
        showSnackBar(Snack.info(message));
    }

    protected void showErrorMessage(int messageId) {
        showSnackBar(Snack.error(getString(messageId)));
    }

    protected void showErrorMessage(String message) {
        showSnackBar(Snack.error(message));
    }

    protected void showWarningMessage(int messageId) {
        showSnackBar(Snack.success(getString(messageId)));
    }

    protected WaitOverlayLayout getOverlay() {
        return overlay;
    }
}
