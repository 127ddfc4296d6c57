/*
 * Side navigation list that follows navigation changes. NavigationHelper reports a deep link to
 * onNavigationChanged, which passes it to setDeepLink to move the selection. Enabling or disabling
 * the view also sets the adapter and both icons. The adapter is created with this layout, which
 * implements the item click listener.
 */
package com.renrarex.online.core.components.navigation;

import android.content.Context;
import android.util.AttributeSet;

import app.navigation.NavigationSideListAdapter;
import app.navigation3.NavigationHelper;

public class NavigationSideLayout extends NavigationListLayout<NavigationSideListAdapter> implements NavigationHelper.OnNavigationChangedListener
{
	public NavigationSideLayout(Context context)
	{
		super(context);
	}

	public NavigationSideLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public NavigationSideLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled)
	{
		// Only a real change is passed on, so the adapter and icons are not reset for nothing.
		if(enabled != this.isEnabled())
		{
			super.setEnabled(enabled);
			this.adapter.setEnabled(enabled);
			this.initialsView.setEnabled(enabled);
			this.settingsView.setEnabled(enabled);
		}
	}

	@Override
	protected NavigationSideListAdapter createAdapter()
	{
		return new NavigationSideListAdapter(this);
	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void onNavigationChanged(boolean show, String deepLink)
	{
		// The show flag is ignored; only the deep link matters to this list.
		setDeepLink(deepLink);
	}
}
