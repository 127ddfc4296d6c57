/*
 * Saves the receipt part of the cash register settings: saveAsync passes the current data and the
 * receipt-printer and credit-name change flags to a new SettingsRepository, then posts the outcome
 * under the save action.
 */
package app.settings.save;

import android.content.Context;

import settings.CashRegisterSettings;
import settings.SettingsRepository;
import app.cashregister5.CashRegisterSettingsViewModel;
import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;

public class SettingsCashRegisterReceiptViewModel extends CashRegisterSettingsViewModel
{
   @Override
   protected void saveAsync()
   {
      SettingsRepository repository = new SettingsRepository();
      Result<CashRegisterSettings> result = repository.saveReceiptSettings(getData(), isReceiptPrinterChanged(), isCreditNameChanged());
      // On success the posted data is the settings the repository returned, not the data that was
      // sent.
      if (result.isNotFailed())
         postData(Action.save, result.getData());
      else
         postStatus(Action.save, result.getError());
   }

   /**
    * Always returns null in this subclass.
    */
   @Override
   public ApiError createStatus(Context context)
   {
      return null;
   }
}
