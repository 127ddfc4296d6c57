/*
 * Builds a new list on every call, so callers may change it freely.
 */
package app.navigation3;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.myself.SettingsBuhlAccountFragment;

import java.util.ArrayList;

/**
 * Registry for Fragment-based navigation entries
 */
public class NavigationRegistry
{
	public static ArrayList<NavigationEntry> getEntries()
	{
		ArrayList<NavigationEntry> items = new ArrayList<>();

		// forFragmentWithType adds color 0 to this title and permission 2.
		items.add(NavigationEntry.forFragmentWithType("SettingsBuhlAccountFragment", "settings/buhl:konto", "SETTINGS/ACCOUNT", 2, R.string.buhl_manage_account, SettingsBuhlAccountFragment.class));

		return items;
	}
}
