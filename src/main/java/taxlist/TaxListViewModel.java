/*
 * Builds the four tax settings entries on a new thread and posts them with Action.load.
 */
package taxlist;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;

import java.util.ArrayList;

import settings4.SettingsData;
import settings4.SettingsFilter;

/**
 * Builds the tax settings menu off the main thread.
 */
public class TaxListViewModel extends SettingsFilter {

	/**
	 * The list is posted only after every entry is added, so observers get it whole.
	 */
	private void loadTaxSettings() {
		final ArrayList<SettingsData> items = new ArrayList<>();

		addEntry(items, SettingsData.createImage("settings/tax/common", 3, R.string.settings_tax_common, 0));
		addEntry(items, SettingsData.createImage("settings/tax/financialYear", 3, R.string.settings_tax_financial_year, 0));
		addEntry(items, SettingsData.createImage("settings/tax/consultant", 3, R.string.settings_tax_consultant, 0));
		addEntry(items, SettingsData.createImage("settings/tax/price", 3, R.string.settings_tax_price, 0));

		postData(Action.load, items);
	}

	public void loadInBackground() {
		// Each call starts its own thread, so repeated calls load and post the list again.
		new Thread(this::loadTaxSettings).start();
	}
}
