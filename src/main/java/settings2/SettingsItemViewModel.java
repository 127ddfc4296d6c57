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
    item.setPending("load");

    Result<CashRegisterSettings> result = new SettingsRepository().load();
    // On success the loaded settings become the item's data; on failure only the error is set and
    // the previous data stays.
    if (result.isNotFailed()) {
      ((ItemViewModel<CashRegisterSettings>) item).setLoaded("load", result.getData());
    } else {
      item.setError(result.getError());
    }
  }

  protected boolean hasTitleChanged() {
    // Compares the saved and current receipt titles; a null saved title throws.
    return !item.getSaved().getReceiptSettings().getTitle().equals(item.getCurrent().getReceiptSettings().getTitle());
  }

  protected boolean hasSummaryChanged() {
    // Same comparison for the summary; a null saved summary throws.
    return !item.getSaved().getReceiptSettings().getSummary().equals(item.getCurrent().getReceiptSettings().getSummary());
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
