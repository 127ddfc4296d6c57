/*
 * Builds the three company settings entries (address, communication, tax) as image items and posts
 * them with Action.load, doing the work on a newly started thread.
 */
package app.settings.company;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;

import java.util.ArrayList;

import settings4.SettingsData;
import settings4.SettingsFilter;

public class CompanySettingsViewModel extends SettingsFilter {

	private void loadCompanySettings() {
		final ArrayList<SettingsData> items = new ArrayList<>();

		addEntry(items, SettingsData.createImage("settings/company/address",
				3,
				R.string.settings_company_address, 0));

		addEntry(items, SettingsData.createImage("settings/company/communication",
				3,
				R.string.settings_company_communication, 0));

		addEntry(items, SettingsData.createImage("settings/company/tax",
				3,
				R.string.settings_company_tax, 0));

		postData(Action.load, items);
	}

	public void startLoad() {
		// Each call starts a new thread, so repeated calls each build and post a fresh list.
		new Thread(this::loadCompanySettings).start();
	}
}
