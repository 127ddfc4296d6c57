package settings2;

import app.contract2.Result;
import app.log.AppLog;
import app.viewmodel.AbstractItemViewModel;
import app.viewmodel.ItemViewModel;
import settings.CashRegisterSettings;
import settings.SettingsRepository;

public class SettingsItemViewModel extends AbstractItemViewModel<CashRegisterSettings> {
  @Override
  protected void onLoad(long timestamp) {
    // The item is marked pending before the synchronous load, so observers see the transition to
    // loaded or error.
    viewModel.setPending("load");

    Result<CashRegisterSettings> result = new SettingsRepository().load();
    // On success the loaded settings become the item's data; on failure only the error is set and
    // the previous data stays.
    if (result.isNotFailed()) {
      viewModel.setLoaded("load", result.getData());
    } else {
      viewModel.setError(result.getError());
    }
  }

  protected boolean hasTitleChanged() {
    // Compares the saved and current receipt header images; a null saved image name throws.
    return !viewModel.getSaved().getReceiptSettings().getHeaderImageUrl().equals(viewModel.getValue().getReceiptSettings().getHeaderImageUrl());
  }

  protected boolean hasSummaryChanged() {
    // Same comparison for the footer text; a null saved text throws.
    return !viewModel.getSaved().getReceiptSettings().getFooterText().equals(viewModel.getValue().getReceiptSettings().getFooterText());
  }

  /**
   * Works on the register's settings state from now on, so the register sees every saved change.
   * Another entry's finished save is no save of this one: this entry starts from the settings as
   * loaded.
   */
  public ItemViewModel<CashRegisterSettings> getStateData(ItemViewModel<CashRegisterSettings> state) {
    if (state.isReady() && "save".equals(state.getModel().getAction())) {
      state.setLoaded("load", state.getValue());
    }
    viewModel = state;
    return state;
  }

  @Override
  protected boolean isIntervalZero() {
    return false;
  }

  @Override
  protected void onStart() {
    if (AppLog.isLoggingEnabled()) {
      AppLog.wtf("SettingsDataItemViewModel", "itemSave() => this should be overridden");
    }
  }
}
