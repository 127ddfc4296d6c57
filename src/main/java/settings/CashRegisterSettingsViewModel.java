/*
 * Builds the fixed list of cash register settings links, one SettingsItem per sub-screen, each
 * keyed by a route path and a title resource. The booking entry depends on a synchronous backend
 * load of the cash account settings. Every other entry is always added, in the order shown.
 */
package settings;

import app.contract2.Result;
import app.viewmodel.ListState;
import settings2.SettingsItem;
import settings2.TitleFilter;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public class CashRegisterSettingsViewModel extends TitleFilter {
	@Override
	protected void loadItems(int sortId, String row, String direction) {
		state.setLoading("load", true);
		ArrayList<SettingsItem> items = new ArrayList<>();

		Result<CashAccountSettings> result = new SettingCashRepository().load();
		// The booking link appears only when the cash account load succeeds and the account is not
		// a finance API account. If the load fails, the link is simply left out and no error is
		// set on the state.
		if (result.isNotFailed() && !result.getData().isFinanceApiCashAccount()) {
			addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/booking", 1, R.string.cash_register_settings_booking, 0));
		}

		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/receipt", 3, R.string.cash_register_settings_receipt, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/payment", 3, R.string.cash_register_settings_payment, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/sumup", 3, R.string.cash_register_settings_sumup, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/credit", 3, R.string.cash_register_settings_credit, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/receiptPrinter", 3, R.string.cash_register_settings_receipt_printer, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/company/address", 3, R.string.settings_company, 0));
		addItem(items, SettingsItem.createSummaryLink("settings/cashRegister/tse", 3, R.string.cash_register_settings_tse, 0));
		((ListState) state).setItems("load", items.size(), items);
	}
}
