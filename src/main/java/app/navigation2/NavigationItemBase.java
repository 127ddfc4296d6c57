/*
 * Shared base holding the deep link, icon resource and title resource for menu entries and groups;
 * all three are fixed at construction.
 */
package app.navigation2;

/**
 * @see NavigationItem
 * @see NavigationItemGroup
 */
public class NavigationItemBase {

	protected final String deepLink;
	protected final int icon;
	protected final int titleRes;

	protected NavigationItemBase(String deepLink, int icon, int title) {
		this.deepLink = deepLink;
		this.icon = icon;
		this.titleRes = title;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public int getIcon() {
		return icon;
	}

	public int getTitleRes() {
		return titleRes;
	}
}
