package myself;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import settings4.SettingsData;
import settings5.SettingsMyselfBuhlAccountViewModel;

/**
 * Adds the email and password rows between the name row and the remote-access row. While the
 * vendor account is in use (App.isEnabled()), the account page row follows them.
 */
public class SettingsMyselfViewModel extends SettingsMyselfBuhlAccountViewModel {

    @Override
    protected void addSettingItems(ArrayList<SettingsData> data) {
        addEntry(data, SettingsData.createImage("settings/myself/email", 3, R.string.email, 0));
        addEntry(data, SettingsData.createImage("settings/myself/password", 3, R.string.password, 0));
        if (App.isEnabled()) {
            super.addSettingItems(data);
        }
    }
}
