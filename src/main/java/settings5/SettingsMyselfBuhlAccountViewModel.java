/*
 * Settings-list variant that adds one account-management entry, with title and subtitle, between
 * the base entries.
 */
package settings5;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import settings4.SettingsData;

public class SettingsMyselfBuhlAccountViewModel extends BaseSettingsMyselfViewModel {

    @Override
    protected void addSettingItems(ArrayList<SettingsData> data) {
        addEntry(data, SettingsData.createImage("settings/buhl:konto", 2, R.string.buhl_manage_account, R.string.setting_around_buhl_account));
    }
}
