/*
 * Base for screens that edit one item through an AbstractItemViewModel, with reload, reset, save,
 * delete and cancel. onViewCreated creates the view model and subscribes onStateChanged to it.
 * readArguments then sets the id and the readonly flag, and initViews wires the reset, reload,
 * apply and cancel views whose ids subclasses supply. Reload, reset and back first check isValid;
 * when it is true they open a discard dialog, and its answer comes back through onItemSelected
 * with the request code. A successful save or delete goes to finishAfterSave, and every other
 * success refills the UI through fillUi.
 */
package com.renrarex.online.cashRegister.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.BuhlData.MeinBuero2.R;

import app.dialog.OnSelectListener;
import app.contract2.ApiError;
import app.store.products.SubscriptionRepository;
import app.log.AppLog;
import app.util.GuiUtils;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.Copyable;
import app.viewmodel.ItemData;
import app.viewmodel.ItemViewModel;

import com.renrarex.online.core.dialog.CustomBottomSheetDialog;

public abstract class BaseItemFragment<V extends AbstractItemViewModel<T>, T extends Copyable<T>>
    extends BaseFragment
    implements View.OnClickListener, OnSelectListener {

  /**
   * Request codes for the discard dialog; onItemSelected uses them to pick the action to run after
   * confirmation.
   */
  private static final int DLG_DISCARD_NAVIGATE_BACK = -1999;
  private static final int DLG_DISCARD_LOAD_DATA = -1998;
  private static final int DLG_DISCARD_RESET_DATA = -1997;

  // VIEW MODEL

  protected V viewModel;

  /**
   * Kept so updateButtons can enable or disable it; null is checked there.
   */
  protected View applyButton;

  /**
   * True only while onDataReady runs fillUi.
   */
  private boolean loading;

  // DATA HANDLERS

  /**
   * Load the data
   */
  @Override
  protected void loadData() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", "dataLoad()");
    }
    viewModel.refresh();
  }

  // FRAGMENT EVENTS

  @Override
  public void navigateBack() {
    // When isValid is true, leaving needs confirmation, and the keyboard is hidden before the
    // sheet shows.
    if (viewModel.isValid()) {
      GuiUtils.hideFragmentKeyboard(this);
      showDiscardDialog(DLG_DISCARD_NAVIGATE_BACK);
    } else {
      finishFragment();
    }
  }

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
    GuiUtils.setOnClickById(view, getResetId(), this);
    GuiUtils.setOnClickById(view, getReloadId(), this);
    // The apply view is kept so that its enabled state can follow validity.
    applyButton = GuiUtils.setOnClickById(view, getApplyId(), this);
    GuiUtils.setOnClickById(view, getCancelId(), this);
  }

  // EVENT HANDLERS

  protected void handleDataError(String action, ApiError error) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("dataError(%s)", action));
    }
    if (error != null) {
      showError(error.getLocalizedMessage(requireContext()));
    }
    // Runs after any error, even a null one: with no data left, leaving goes through navigateBack
    // and may ask to discard.
    if (!viewModel.hasData()) {
      navigateBack();
    }
  }

  protected void onDataPending(String action) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("dataPending(%s)", action));
    }
    progressHelper.setVisible(shouldShowProgress());
  }

  protected void onDataReady(String action, T data) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("dataReady(%s)", action));
    }
    // A save ends the screen only if shouldSaveOnDone allows it; otherwise the saved item is
    // refilled like a load. A delete goes to finishAfterSave regardless.
    if ("save".equals(action) && shouldSaveOnDone()) {
      finishAfterSave();
    } else if ("delete".equals(action)) {
      finishAfterSave();
    } else {
      // Widget listeners fired while fillUi sets values see isNotLoading() return false.
      setLoading(true);
      fillUi(action, data);
      setLoading(false);
    }
  }

  protected void onStateChanged(ItemData<T> data) {
    String action = data.getAction();
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("dataStateChanged() => state=%s, action=%s", data.getState(), action));
    }
    // States are checked in this order, and a state that is none of the three is ignored.
    if (data.isPending()) {
      onDataPending(action);
    } else if (data.isSuccess()) {
      onDataReady(action, data.getCurrent());
    } else if (data.isError()) {
      handleDataError(action, data.getError());
    }
  }

  // UI HELPERS

  protected void showDiscardDialog(int requestCode) {

    // The dialog cannot be cancelled, and this fragment receives its result with requestCode
    // through onItemSelected.
    new CustomBottomSheetDialog.SheetBuilder()
        .setCancelable(false)
        .setTitle(R.string.item_discard_changes_title)
        .setMessage(R.string.item_discard_changes_message)
        .setNegativeButton(R.string.cancel)
        .setPositiveButton(R.string.discard)
        .setDismissListener(this)
        .show(getContext(), requestCode);
  }

  protected void updateButtons(boolean dataValid) {
    // Actions are allowed only for valid, writable data: valid true with readonly true disables
    // apply and hides the save menu item.
    boolean actionEnabled = dataValid && !viewModel.isReadonly();

    if (applyButton != null) {
      applyButton.setEnabled(actionEnabled);
    }
    if (menu != null) {
      MenuItem menuItem = menu.findItem(getSaveMenuId());
      if (menuItem != null) {
        menuItem.setVisible(actionEnabled);
      }
    }
  }

  protected void fillUi(String action, T item) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("uiFill(%s)", action));
    }
    setReadonlyUi(viewModel.isReadonly());
    // The base fill only applies the readonly state and hides the progress overlay; subclasses
    // fill their widgets first and call this last.
    refreshState();
  }

  // UI EVENTS

  @Override
  public void onClick(View view) {
    GuiUtils.hideFragmentKeyboard(this);
    int id = view.getId();
    if (id == getReloadId()) {
      reloadData();
    } else if (id == getApplyId()) {
      saveData();
    } else if (id == getCancelId()) {
      navigateBack();
    } else if (id == getResetId()) {
      resetData();
    }
  }

  /**
   * Menu item selected
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    GuiUtils.hideFragmentKeyboard(this);
    // Rejected first because every menu id getter defaults to 0 and would otherwise match it.
    if (item.getItemId() == 0) {
      if (AppLog.isLoggingEnabled()) {
        AppLog.warn("BaseItemFragment", "onOptionsItemSelected() => item with id == 0");
      }
      return false;
    } else if (item.getItemId() == getReloadMenuId() && !progressHelper.isShowing()) {
      reloadData();
    } else if (item.getItemId() == getSaveMenuId() && !progressHelper.isShowing()) {
      saveData();
    } else if (item.getItemId() == getResetMenuId() && !progressHelper.isShowing()) {
      resetData();
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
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
    viewModel = createViewModel();
    if (viewModel != null && viewModel.isAutoLoad()) {
      onViewModelReady();
    }
  }

  /**
   * Indicate that onResume should trigger <i>loadData()</i>
   */
  @Override
  protected int getLoadMode() {
    // Auto-load reloads on every resume; 1 matches no BaseFragment mode, so nothing then loads or
    // refreshes automatically.
    return (viewModel.isAutoLoad()) ? LOAD_ON_RESUME : 1;
  }

  /**
   * Override to return false to keep the screen open after a save; the saved item is then filled
   * back in.
   */
  protected boolean shouldSaveOnDone() {
    return true;
  }

  /**
   * Subclasses call this after each edit so the apply button and the save item follow isValid.
   */
  protected void updateReadonly() {
    updateButtons(viewModel.isValid());
  }

  /**
   * Each id getter returns 0 when there is no such view or item; subclasses override the ones
   * their layout or menu has.
   */
  protected int getReloadMenuId() {
    return 0;
  }

  protected int getResetMenuId() {
    return 0;
  }

  protected int getSaveMenuId() {
    return 0;
  }

  protected int getCancelId() {
    return 0;
  }

  protected int getReloadId() {
    return 0;
  }

  protected int getResetId() {
    return 0;
  }

  protected int getApplyId() {
    return 0;
  }

  protected abstract Class<V> getViewModelClass();

  protected void reloadData() {
    // With isValid true, reload needs confirmation and then goes through forceReload instead of
    // refresh.
    if (viewModel.isValid()) {
      showDiscardDialog(DLG_DISCARD_LOAD_DATA);
    } else {
      loadData();
    }
  }

  /**
   * Discard changes and reset the data
   */
  protected void resetData() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", "dataReset()");
    }
    if (viewModel.isValid()) {
      showDiscardDialog(DLG_DISCARD_RESET_DATA);
    } else {
      viewModel.startReset();
    }
  }

  /**
   * Save the data
   */
  protected void saveData() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", "dataSave()");
    }

    // Progress shows first. A nonzero getMaxRetries result is used as a string resource for the
    // error, and showError hides the overlay again; with 0, startIfNeeded runs and the overlay
    // stays until a state update arrives.
    progressHelper.setVisible(shouldShowProgress());
    int errorResource = viewModel.getMaxRetries();
    if (errorResource == 0) {
      viewModel.startIfNeeded();
    } else {
      showError(getString(errorResource));
    }
  }

  /**
   * Perform action upon confirming the discard dialog
   *
   * @param requestCode DLG_DISCARD_LOAD_DATA | DLG_DISCARD_RESET_DATA | DLG_DISCARD_NAVIGATE_BACK
   */
  @Override
  public void onItemSelected(int requestCode, int pos, Object obj) {
    // Only pos 3 acts; any other pos leaves the screen and the data unchanged.
    if (pos == 3) {
      switch (requestCode) {
        case DLG_DISCARD_LOAD_DATA:
          viewModel.forceReload();
          break;
        case DLG_DISCARD_NAVIGATE_BACK:
          finishFragment();
          break;
        case DLG_DISCARD_RESET_DATA:
          viewModel.startReset();
          break;
      }
    }
  }

  protected void onViewModelReady() {
    // OVERRIDE to perform action when view model was created
  }

  /**
   * Override to share the view model with another owner.
   */
  protected ViewModelStoreOwner getViewModelStoreOwner() {
    return this;
  }

  /**
   * Observed with the view lifecycle owner, so this must run after the view exists, as it does
   * from onViewCreated.
   */
  protected V createViewModel() {
    AbstractItemViewModel model = new ViewModelProvider(getViewModelStoreOwner())
        .get(getViewModelClass());
    ((ItemViewModel) model.getLiveData())
        .observe(getViewLifecycleOwner(), (Observer<ItemData>) this::onStateChanged);
    return (V) model;
  }

  /**
   * Calls the base navigateBack to finish the activity. Calling this class's navigateBack would
   * reopen the discard dialog.
   */
  protected void finishFragment() {
    super.navigateBack();
  }

  /**
   * Hook run after a save or delete; the default only finishes.
   */
  protected void finishAfterSave() {
    finishFragment();
  }

  /**
   * False while fillUi runs from onDataReady.
   */
  protected boolean isNotLoading() {
    return !loading;
  }

  protected void setLoading(boolean loading) {
    this.loading = loading;
  }

  protected void setReadonlyUi(boolean readonly) {
    if (AppLog.isLoggingEnabled()) {
      AppLog.debug("BaseItemFragment", String.format("uiReadonly(%b)", readonly));
    }
  }
}
