/*
 * Pairs a NavigationItem descriptor, built from identifier, deep link, title, permission, color
 * and text resource, with the fragment or activity class that the entry opens. The static
 * factories fix some descriptor values. Activity entries get permission 2 and top-level entries
 * get permission 1. The forFragment group gets either a caller permission or 0, plus the fixed
 * title "+++++++". The getters for deep link, title and the two flags read from the descriptor.
 */
package app.navigation3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.navigation2.NavigationItem;

/**
 * Navigation entry that links a deep link descriptor to a fragment or activity class.
 */
public class NavigationEntry
{
	/**
	 * Every factory here sets exactly one of the two classes, but the protected constructor
	 * accepts both or neither.
	 */
	private final Class<? extends FragmentActivity> activityClass;
	private final Class<? extends Fragment> fragmentClass;
	private final NavigationItem descriptor;

//============================================================
	protected NavigationEntry(String identifier, String deepLink, String title, int permission,
							  int color, int textRes, Class<? extends Fragment> fragment, Class<? extends FragmentActivity> activity)
	{
		this.descriptor = new NavigationItem(identifier, deepLink, title, permission, color, textRes);
		this.fragmentClass = fragment;
		this.activityClass = activity;
	}

	@Override
	public String toString()
	{
		// The type label is "fragment" when a fragment class is set, else "activity" when an
		// activity class is set, else "empty".
		return String.format("NavigationEntry{deepLink: '%s', tag: %s, type: %s}", descriptor.getDeepLink(), descriptor.getKey(),
			(getFragmentClass() != null) ? "fragment" : (getActivityClass() != null) ? "activity" : "empty");
	}

//============================================================
	/**
	 * Creates an activity entry
	 */
	public static NavigationEntry forActivity(String identifier, String deepLink, String title, int color, int textRes,
											  Class<? extends FragmentActivity> clazz)
	{
		// Activity entries always get permission 2 and no fragment class, so hasFragment() returns
		// false for them.
		return new NavigationEntry(identifier, deepLink, title, 2,
			color, textRes, null, clazz);
	}

	public static NavigationEntry forFragment(String identifier, String deepLink, int permission,
											  int color, int textRes, Class<? extends Fragment> clazz)
	{
		// The descriptor title is the fixed string "+++++++", and no activity class is set.
		return new NavigationEntry (identifier, deepLink, "+++++++", permission,
			color, textRes, clazz, null);
	}

	public static NavigationEntry forFragmentWithTitle(String identifier, String deepLink,
													int color, int textRes, Class<? extends Fragment> clazz)
	{
		// Takes no title argument and passes permission 0, so the result carries the same fixed
		// title as forFragment.
		return NavigationEntry.forFragment (identifier, deepLink, 0,
			color, textRes, clazz);
	}

	public static NavigationEntry forFragmentSimple(String identifier, String deepLink,
													int textRes, Class<? extends Fragment> clazz)
	{
		// Passes both permission and color as 0.
		return NavigationEntry.forFragment (identifier, deepLink, 0,
			0, textRes, clazz);
	}

	/**
	 * Creates a fragment entry with permission 1
	 */
	public static NavigationEntry forTopLevel(String identifier, String deepLink,
											  int textRes, Class<? extends Fragment> clazz) {
		// Same fixed title as forFragment, with permission 1 and color 0.
		return new NavigationEntry(identifier, deepLink, "+++++++", 1,
			0, textRes, clazz, null);
	}

//============================================================
	/**
	 * Creates a fragment entry with all descriptor values
	 */
	public static NavigationEntry create(String identifier, String deepLink, String title, int permission, int color, int textRes, Class<? extends Fragment> clazz) {
		return new NavigationEntry(identifier, deepLink, title, permission, color, textRes, clazz, null);
	}

	/**
	 * Creates a fragment entry without color
	 */
	public static NavigationEntry forFragmentWithType(String identifier, String deepLink, String title, int permission, int textRes, Class<? extends Fragment> clazz) {
		// Unlike the forFragment group, this keeps the caller's title and only fixes the color at
		// 0.
		return NavigationEntry.create(identifier, deepLink, title, permission, 0, textRes, clazz);
	}

//============================================================
	public boolean isTopLevel()
	{
		// The result comes entirely from the descriptor.
		return descriptor.isDashboard();
	}

	public boolean isSecured()
	{
		return descriptor.isEnabled();
	}

	public Class<? extends FragmentActivity> getActivityClass()
	{
		return activityClass;
	}

	public String getDeepLink()
	{
		return descriptor.getDeepLink();
	}

	public Class<? extends Fragment> getFragmentClass()
	{
		return fragmentClass;
	}

	public NavigationItem getDescriptor()
	{
		return descriptor;
	}

	public String getTitle()
	{
		// This is the label that PermissionHelper.checkAccess passes as the module title for its
		// permission check.
		return descriptor.getLabel();
	}

	public boolean hasFragment()
	{
		return fragmentClass != null;
	}
}
