/*
 * A menu group holding NavigationItem children under a shared icon and title, with an optional
 * deep link. The three-argument constructor starts with no children, while the subtask constructor
 * uses an empty deep link and keeps the list it is given.
 */
package app.navigation2;

import androidx.annotation.NonNull;

import com.renrarex.online.core.App;

import java.util.ArrayList;

/**
 * Grupp av navigeringsitem i menyn
 */
public class NavigationItemGroup extends NavigationItemBase {

	protected final ArrayList<NavigationItem> items;

	public NavigationItemGroup(String deepLink, int icon, int title) {
		super(deepLink, icon, title);
		this.items = new ArrayList<>();  // inga subtasks
	}

	@NonNull
	@Override
	public String toString() {
		return String.format("NavigationItemGroup{deepLink: '%s', icon: %b, title: '%s', items: %s}", deepLink, icon != 0,
				App.getAppContext().getString(titleRes), items);
	}

	public NavigationItemGroup(int icon, int title, ArrayList<NavigationItem> subtasks) {
		super("", icon, title);
		// The list is stored rather than copied, so later changes the caller makes to it show up
		// here.
		this.items = subtasks;
	}

	public ArrayList<NavigationItem> getItems() {
		return items;
	}

	/**
	 * True whenever the deep link is not empty.
	 */
	public boolean hasDeepLink() {
		return !deepLink.isEmpty();
	}
}
