package myself;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import settings4.SettingsData;
import settings5.BaseSettingsMyselfViewModel;

/**
 * Adds the email and password rows between the name row and the remote-access row.
 */
public class SettingsMyselfViewModel extends BaseSettingsMyselfViewModel {

    @Override
    protected void addSettingItems(ArrayList<SettingsData> data) {
        addEntry(data, SettingsData.createImage("settings/myself/email", 3, R.string.email, 0));
        addEntry(data, SettingsData.createImage("settings/myself/password", 3, R.string.password, 0));
    }
}
