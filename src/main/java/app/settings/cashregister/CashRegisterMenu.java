/*
 * Builds the list of cash register settings entries and posts it as the load result, with the work
 * run on a background thread. The booking entry depends on the stored cash account settings, while
 * the six other entries are always added in a fixed order.
 */
package app.settings.cashregister;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;
import app.contract2.Result;

import java.util.ArrayList;

import settings.CashAccountSettings;

import settings.SettingCashRepository;

import settings4.SettingsData;

import settings4.SettingsFilter;

public class CashRegisterMenu extends SettingsFilter {

	protected void loadItems() {
		ArrayList<SettingsData> items = new ArrayList<>();

		SettingCashRepository repository = new SettingCashRepository();
		Result<CashAccountSettings> result = repository.load();
		// Booking is shown only when the settings load without failure and the account is not a
		// finance API cash account, so a failed load hides it too.
		if (result.isNotFailed() && !result.getData().isFinanceApiCashAccount()) {
			addEntry(items, SettingsData.createImage("settings/cashRegister/booking", 1, R.string.cash_register_settings_booking, 0));
		}
		addEntry(items, SettingsData.createImage("settings/cashRegister/receipt", 3, R.string.cash_register_settings_receipt, 0));
		addEntry(items, SettingsData.createImage("settings/cashRegister/payment", 3, R.string.cash_register_settings_payment, 0));
		addEntry(items, SettingsData.createImage("settings/cashRegister/sumup", 3, R.string.cash_register_settings_sumup, 0));
		addEntry(items, SettingsData.createImage("settings/cashRegister/credit", 3, R.string.cash_register_settings_credit, 0));
		addEntry(items, SettingsData.createImage("settings/cashRegister/receiptPrinter", 3, R.string.cash_register_settings_receipt_printer, 0));
		addEntry(items, SettingsData.createImage("settings/cashRegister/tse", 3, R.string.cash_register_settings_tse, 0));
		postData(Action.load, items);
	}

	public void loadItemsAsync() {
		// loadItems reads the repository, so it runs off the caller's thread; every call starts a
		// new thread that posts its own list.
		new Thread(this::loadItems).start();
	}
}
