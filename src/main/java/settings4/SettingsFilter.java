/*
 * Decides which settings rows are shown: type 3 rows stay only if their deep link matches a
 * navigation entry whose title the session may edit, and all other rows are always added.
 */
package settings4;

import app.account.Session;
import app.navigation3.NavigationEntry;
import app.navigation3.NavigationHelper;
import app.presenter.ListViewModel;

import java.util.ArrayList;

public class SettingsFilter extends ListViewModel<SettingsData> {

	protected void addEntry( ArrayList<SettingsData> visible, SettingsData item ) {
		if ( item.isType( 3 ) ) {
			NavigationEntry link = NavigationHelper.getInstance().findEntry( item.getDeepLink() );
			if ( link != null && Session.getInstance().canEdit( link.getTitle() ) ) {
				visible.add( item );
			}
		}
		else {
			visible.add( item );
		}
	}
}
