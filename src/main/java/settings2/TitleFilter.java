/*
 * Filters settings entries: every non-link entry is kept, while a link entry stays only if its key
 * names a navigation entry whose title the current session may edit.
 */
package settings2;

import java.util.ArrayList;

import app.account.Session;
import app.navigation3.NavigationEntry;
import app.navigation3.NavigationHelper;
import filter.ItemFilter;

public class TitleFilter extends ItemFilter<SettingsItem> {
  protected void addFiltered(ArrayList<SettingsItem> items, SettingsItem item) {
    if (item.isType(SettingsItem.LINK)) {
      NavigationEntry entry = NavigationHelper.getInstance().findEntry(item.getKey());
      if (entry != null && Session.getInstance().canEdit(entry.getTitle())) {
        items.add(item);
      }
    } else {
      items.add(item);
    }

  }
}
