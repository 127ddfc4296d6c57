package moresettings;

import com.BuhlData.MeinBuero2.R;

import app.contract2.Action;

import java.util.ArrayList;

import settings4.SettingsData;
import settings4.SettingsFilter;

/**
 * Builds the "more settings" menu off the main thread.
 */
public class MoreSetting extends SettingsFilter {

	private void loadMoreSettings() {
		final ArrayList<SettingsData> items = new ArrayList<>();

		addEntry(items, SettingsData.createImage("settings/moreSettings/numeration", 3, R.string.settings_numerations, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/titles", 3, R.string.settings_titles, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/salutations", 3, R.string.settings_salutations, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/jobTitles", 3, R.string.settings_job_titles, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/customerCategories", 3, R.string.settings_customer_categories, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/articleCategories", 3, R.string.settings_article_categories, 0));
		addEntry(items, SettingsData.createImage("settings/moreSettings/articleUnits", 3, R.string.settings_article_units, 0));

		postData(Action.load, items);
	}

	/**
	 * Each call starts a new thread and posts a fresh list.
	 */
	public void startLoading() {
		new Thread(this::loadMoreSettings).start();
	}
}
