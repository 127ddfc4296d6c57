package com.renrarex.online.cashRegister.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.SnackbarHelper;
import app.ui.LoadingOverlay;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.log.AppLog;

/**
 * Base fragment: toolbar setup, optional options menu, progress overlay, and a load mode that
 * decides whether onStart or onResume loads data.
 */
public abstract class BaseFragment extends Fragment {

  /**
   * Load modes compared in onStart and onResume. Any other value makes both do nothing.
   */
  protected final static int LOAD_MANUAL = 0;
  protected final static int LOAD_ON_START = 2;
  protected final static int LOAD_ON_RESUME = 3;

//  ToolBar

  protected Toolbar toolbar;
  protected ActionBar actionBar;
  protected TextView titleView;
  protected LoadingOverlay progressHelper;

  protected Menu menu;

//  UTILITIES

  /**
   * Check for a valid session and show an error message if not authorized
   */
  protected void checkSession() {
    // Only shows an alert; the screen stays open.
    if (!Session.getInstance().isLoggedIn()) {
      SnackbarHelper.showAlert(requireActivity(), R.string.error_backend_401);
    }
  }

  protected void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
    // 0 means "no item", matching the 0 defaults of the menu id getters.
    if (itemId != 0) {
      MenuItem menuItem = menu.findItem(itemId);
      if (menuItem != null) {
        menuItem.setVisible(visible);
      }
    }
  }

  // UI HELPERS

  /**
   * Navigate to the previous destination/screen
   */
  public void navigateBack() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "navigateBack()");
    }
    // Finishes the whole activity, not just this fragment.
    requireActivity().finish();
  }

  protected void showError(String message) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "uiError()");
    }
    SnackbarHelper.showMessage(requireActivity(), message);
    // Hides the overlay, which shouldHideProgress gives as false by default. The session is
    // re-checked so an expired login also raises the 401 alert.
    progressHelper.setVisible(shouldHideProgress());
    checkSession();
  }

// ACTIVITY EVENTS

  protected void initViews(View view) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "uiInit()");
    }

    // only for a Fragment that is not nested in another Fragment
    if (getParentFragment() == null) {
      try {
        // Throws unless the activity is an AppCompatActivity. The catch below logs it, and the
        // overlay is still created.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();

        // set up the support action bar
        activity.setSupportActionBar(toolbar = requireActivity().findViewById(R.id.toolbar));
        actionBar = activity.getSupportActionBar();
        titleView = activity.findViewById(R.id.toolbar_title);
        if (actionBar != null) {
          actionBar.setTitle(null);
        }
      } catch (Exception ex) {
        if (AppLog.isLoggingEnabled()) {
          AppLog.errorWithThrowable("BaseFragment", "uiInit()", ex);
        }
      }
    }

    (progressHelper = new LoadingOverlay(view)).setVisible(shouldShowProgress());
  }

  /**
   * Called when the fragment's activity has been created and this fragment's
   * view hierarchy instantiated.
   *
   * @param savedInstanceState If the fragment is being re-created from a previous saved state,
   *                           this is the state.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onActivityCreated()");
    }
    super.onActivityCreated(savedInstanceState);
    try {
      // Order matters: arguments configure the view model before views are built. Any exception
      // skips the remaining steps and is only logged.
      readArguments(getArguments());
      checkSession();
      setHasOptionsMenu(getMenuId() != 0);
      initViews(getView());
    } catch (Exception ex) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.debugWithThrowable("BaseFragment", "onActivityCreated()", ex);
      }
    }
  }

  /**
   * Initialize the contents of the Activity's standard options menu.  You
   * should place your menu items in to <var>menu</var>.  For this method
   * to be called, you must have first called {@link #setHasOptionsMenu}.  See
   * {@link Activity#onCreateOptionsMenu(Menu) Activity.onCreateOptionsMenu}
   * for more information.
   *
   * @param menu     The options menu in which you place your items.
   * @param inflater MenuInflater
   * @see #setHasOptionsMenu
   * @see #onPrepareOptionsMenu
   * @see #onOptionsItemSelected
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    int menuId = getMenuId();

    if (menuId != 0) {
      this.menu = menu;
      inflater.inflate(menuId, menu);
      setupMenu(menu);
    }
  }

  /**
   * Create and return the view hierarchy you want for this fragment.
   *
   * @param inflater           LayoutInflater
   * @param container          ViewGroup
   * @param savedInstanceState Bundle
   * @return the root view of the fragments layout
   */
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onCreateView()");
    }
    int layoutId = getLayoutId();
    // A layout id of 0 falls back to the empty-text layout.
    return inflater.inflate(layoutId != 0 ? layoutId : R.layout.view_empty_text, container, false);
  }

  /**
   * Called when the fragment is no longer in use.  This is called
   * after {@link #onStop()} and before {@link #onDetach()}.
   */
  @Override
  public void onDestroy() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onDestroy()");
    }
    super.onDestroy();
  }

  /**
   * Called when the Fragment is no longer resumed.  This is generally
   * tied to {@link Activity#onPause() Activity.onPause} of the containing
   * Activity's lifecycle.
   */
  @Override
  public void onPause() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onPause()");
    }
    super.onPause();
  }

  /**
   * Called when the Fragment is visible to the user.  This is generally
   * tied to {@link Activity#onResume() Activity.onResume} of the containing
   * Activity's lifecycle.
   */
  @Override
  public void onResume() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onResume()");
    }
    super.onResume();
    switch (getLoadMode()) {
      case LOAD_MANUAL:
        // Manual mode only refreshes the overlay. LOAD_ON_START is handled in onStart.
        refreshState();
        break;
      case LOAD_ON_RESUME:
        loadData();
        break;
    }
  }

  /**
   * Called when the Fragment is visible to the user.  This is generally
   * tied to {@link Activity#onStart() Activity.onStart} of the containing
   * Activity's lifecycle.
   */
  @Override
  public void onStart() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onStart()");
    }
    super.onStart();
    if (getLoadMode() == LOAD_ON_START) {
      loadData();
    }
  }

  /**
   * Called when the Fragment is no longer started.  This is generally
   * tied to {@link Activity#onStop() Activity.onStop} of the containing
   * Activity's lifecycle.
   */
  @Override
  public void onStop() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onStop()");
    }
    super.onStop();
  }

  /**
   * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
   * has returned, but before any saved state has been restored in to the view.
   * This gives subclasses a chance to initialize themselves once
   * they know their view hierarchy has been completely created.  The fragment's
   * view hierarchy is not however attached to its parent at this point.
   *
   * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
   * @param savedInstanceState If non-null, this fragment is being re-constructed
   *                           from a previous saved state as given here.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "onViewCreated()");
    }
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Load the data
   */
  protected void loadData() {
    // The default load just hides the overlay; data fragments override this.
    refreshState();
  }

  /**
   * Indicate that onResume should trigger <i>loadData()</i>
   *
   * @return the loading mode
   */
  protected int getLoadMode() {
    return LOAD_MANUAL;
  }

  protected int getMenuId() {
    return 0;
  }

  /**
   * Return the resource ID of the layout
   *
   * @return the resource ID of the layout
   */
  protected abstract int getLayoutId();

  protected void setupMenu(Menu menu) {
    // OVERRIDE to clean-up menu
  }

  // App EVENTS

  protected void readArguments(Bundle bundle) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseFragment", "readArguments()");
    }
  }

  protected void refreshState() {
    progressHelper.setVisible(shouldHideProgress());
  }

  /**
   * Indicate that the progress view should always be displayed
   */
  protected boolean shouldShowProgress() {
    // Initial overlay visibility, and the value used while data is pending.
    return true;
  }

  protected boolean shouldHideProgress() {
    return false;
  }
}
