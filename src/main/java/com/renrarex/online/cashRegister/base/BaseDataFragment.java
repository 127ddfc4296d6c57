/*
 * Base for fragments that show data held in a DataViewModel. onViewCreated creates the view model
 * and subscribes onDataStateChanged to its live data, then readArguments sets the id and the
 * readonly flag. Loads go through performAction("load"), either on each resume when the model
 * auto-loads or through the refresh view or reload menu item. Each state update goes to the
 * pending, success or error handler: pending shows the progress overlay, success fills the UI, and
 * an error shows a message and leaves the screen when no data is held.
 */
package com.renrarex.online.cashRegister.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.BuhlData.MeinBuero2.R;

import app.contract2.ApiError;
import app.store.products.SubscriptionRepository;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.util.GuiUtils;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueData;
import app.viewmodel.ValueViewModel;

public abstract class BaseDataFragment<V extends DataViewModel<T>, T>
    extends BaseFragment implements View.OnClickListener {

  private boolean loading;

  protected V viewModel;

  /**
   * Opens the subscriptions destination with the MAX limitation passed as reachedLimit; because it
   * runs delayed, it does nothing if the fragment no longer has an activity.
   */
  private void showSubscriptionDialog(ApiError error) {
    if (getActivity() != null) {
      new NavigationHelper.NavigationBuilder("subscriptions")
          .withString("reachedLimit", error.getLimitation("MAX"))
          .start(getActivity());
    }
  }

  // DATA HANDLERS

  /**
   * Load the data
   */
  @Override
  protected void loadData() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", "dataLoad()");
    }
    viewModel.performAction("load");
  }

  // FRAGMENT EVENTS

  @Override
  protected void readArguments(Bundle bundle) {
    super.readArguments(bundle);

    // Readonly starts from subscription ownership and the argument can only add to it: not owned
    // here together with readonly=false still gives true.
    boolean readOnly = SubscriptionRepository.getInstance().isNotOwnedHere();

    if (bundle != null) {
      if (bundle.containsKey("id")) {
        viewModel.setInterval(bundle.getLong("id"));
      }
      if (bundle.containsKey("readonly")) {
        readOnly |= bundle.getBoolean("readonly");
      }
    }

    viewModel.setReadonly(readOnly);
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);
    GuiUtils.setOnClickById(view, getRefreshId(), this);
  }

  // EVENT HANDLERS

  protected void handleDataError(String action, ApiError error) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("dataError(%s)", action));
    }
    if (error != null) {
      // A 400 error with a non-empty MAX limitation is treated as a plan limit: the limit message
      // is shown and the subscriptions screen opens 2500 ms later.
      if (error.getCode() == 400 && !error.getLimitation("MAX").isEmpty()) {
        // show message for limit errors
        showError(getString(R.string.subscription_limit_reached));
        requireView().postDelayed(() -> showSubscriptionDialog(error), 2500);
      } else {
        showError(error.getLocalizedMessage(requireContext()));
      }
    }
    // Runs for any error, even a null one, so a failed load that leaves no data ends the screen.
    if (!viewModel.hasData()) {
      navigateBack();
    }
  }

  protected void onDataPending(String action) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("dataPending(%s)", action));
    }
    progressHelper.setVisible(shouldShowProgress());
  }

  protected void onDataPendingWithValue(String action, T value) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("dataPending(%s)", action));
    }
    setLoading(true);
    onDataFill(action, value);
    setLoading(false);
  }

  protected void onDataStateChanged(ValueData<T> data) {
    String action = data.getAction();
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("dataStateChanged() => state=%s, action=%s", data.getState(), action));
    }
    // States are checked in this order, and a state that is none of the three is ignored.
    if (data.isPending()) {
      onDataPending(action);
    } else if (data.isSuccess()) {
      onDataPendingWithValue(action, data.getValue());
    } else if (data.isError()) {
      handleDataError(action, data.getError());
    }
  }

  // UI HELPERS

  protected void onDataFill(String action, T data) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("uiFill(%s)", action));
    }
    // The default fill only applies the readonly state and hides the overlay through refreshState;
    // subclasses extend it.
    setReadonlyUi(viewModel.isReadonly());
    refreshState();
  }

  protected V createViewModel() {
    // Scoped to getViewModelStoreOwner, which is this fragment unless overridden. Observing needs
    // the view lifecycle owner, which is why this is called from onViewCreated.
    DataViewModel model = new ViewModelProvider(getViewModelStoreOwner())
        .get(getViewModelClass());
    ((ValueViewModel) model.getLiveData())
        .observe(getViewLifecycleOwner(), (Observer<ValueData>) this::onDataStateChanged);
    return (V) model;
  }

  // UI EVENTS

  @Override
  public void onClick(View view) {
    GuiUtils.hideFragmentKeyboard(this);
    if (view.getId() == getRefreshId()) {
      loadData();
    }
  }

  /**
   * Menu item selected
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    GuiUtils.hideFragmentKeyboard(this);
    // Items without an id are rejected first, because getReloadMenuId defaults to 0 and would
    // otherwise match them.
    if (item.getItemId() == 0) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("BaseDataFragment", "onOptionsItemSelected() => item with id == 0");
      }
      return false;
    } else if (item.getItemId() == getReloadMenuId() && !progressHelper.isShowing()) {
      loadData();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Hide the keyboard onStop event
   */
  @Override
  public void onStop() {
    GuiUtils.hideFragmentKeyboard(this);
    super.onStop();
  }

  /**
   * Create the view model
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Created here, before onActivityCreated calls readArguments, which writes into it.
    viewModel = createViewModel();
    // check if we need to load the data
    if (viewModel != null && viewModel.isAutoLoad()) {
      onViewModelReady();
    }
  }

  /**
   * Indicate that onResume should trigger <b>loadData()</b>
   */
  @Override
  protected int getLoadMode() {
    // Auto-load yields LOAD_ON_RESUME, so every resume reloads; otherwise it returns 1, which
    // matches none of the modes BaseFragment checks, so neither onStart nor onResume loads or
    // refreshes.
    return (viewModel.isAutoLoad()) ? LOAD_ON_RESUME : 1;
  }

  /**
   * 0 means there is no refresh view; subclasses return a view id to wire one.
   */
  protected int getRefreshId() {
    return 0;
  }

  protected int getReloadMenuId() {
    return 0;
  }

  protected abstract Class<V> getViewModelClass();

  protected void onViewModelReady() {
    // OVERRIDE to perform action when view model was created
  }

  protected void setLoading(boolean loading) {
    this.loading = loading;
  }

  protected void setReadonlyUi(boolean readonly) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseDataFragment", String.format("uiReadonly(%b)", readonly));
    }
  }

  /**
   * Override to scope the view model to another owner so it can be shared.
   */
  protected ViewModelStoreOwner getViewModelStoreOwner() {
    return this;
  }
}
