/*
 * Vertical navigation list built from R.layout.navigation_list, with an initials icon and a
 * settings icon next to the item list. Taps on the icons lead to the fixed deep links "settings"
 * and "tenant/switch" through the resolver. setDeepLink is where the stored deep link, the
 * adapter's selected key and the selected state of both icons change together. setItems stores the
 * items, then passes them and the current deep link to the adapter. Subclasses supply only the
 * adapter.
 */
package com.renrarex.online.core.components.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.InitialsView;

import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.log.AppLog;
import app.navigation.NavigationItemAdapter;
import app.navigation2.NavigationItem;

import java.util.ArrayList;

public abstract class NavigationListLayout<A extends NavigationItemAdapter> extends NavigationLayout<NavigationItem, A>
{
	protected InitialsView initialsView;

	protected View	settingsView;

	public NavigationListLayout(Context context)
	{
		super(context);
	}

	public NavigationListLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavigationListLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

//-------------------------------------------------------------------------------------------------

	@Override
	protected int getLayoutResource()
	{
		return R.layout.navigation_list;
	}

	@Override
	protected void initLayout(Context context)
	{
		// The super call inflates the layout, so the icon views can only be looked up after it.
		super.initLayout(context);

		this.initialsView = findViewById(R.id.iv_initials);
		this.settingsView = findViewById(R.id.iv_settings);

		// Both icons report to onClick below; NavigationMoreLayout.setOnIconClickListener can
		// replace these listeners.
		this.initialsView.setOnClickListener(this);
		this.settingsView.setOnClickListener(this);
	}

//-------------------------------------------------------------------------------------------------

	@SuppressLint("NotifyDataSetChanged")
	public void notifyAdapterChanged()
	{
		this.adapter.notifyDataSetChanged();
	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void onClick(View view)
	{
		if(AppLog.isLoggingEnabled())
		{
			AppLog.debug("NavigationListLayout", "onClick()");
		}

		// icons with fixed deep links

		if(view == this.settingsView)
		{
			// The check is an exact match, so with the current link at "settings/profile" a
			// settings tap still resolves "settings" again.
			if(!"settings".equals(this.deepLink))
			{
				if(this.navigationListener != null)
				{
					this.setDeepLink(this.navigationListener.resolveString("settings", null));

					// Returning stops the initials check; without the return it would compare the
					// other view anyway and do nothing.
					return;
				}
			}
		}

		if(view == this.initialsView)
		{
			if(!"tenant/switch".equals(this.deepLink))
			{
				if(this.navigationListener != null)
				{
					this.setDeepLink(this.navigationListener.resolveString("tenant/switch", null));
				}
			}
		}
	}

//-------------------------------------------------------------------------------------------------

	@Override
	protected RecyclerView.ItemDecoration getListItemDecoration()
	{
		// Spacing runs vertically to match the LinearLayoutManager set up in initLayout.
		return new LinearEdgeSpacingItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 4);
	}

	@Override
	protected int getListViewResource()
	{
		return R.id.rv_navigation_items;
	}

	@Override
	public void setInitials(String text)
	{
		this.initialsView.setInitials(text);
	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void setDeepLink(String deepLink)
	{
		if(AppLog.isLoggingEnabled())
		{
			AppLog.debug("NavigationListLayout", String.format("setDeepLink(%s)", deepLink));
		}

		// Acts only on a change, so repeated calls with the same link do not touch the adapter or
		// the icons.
		if(!this.deepLink.equals(deepLink))
		{
			this.deepLink = deepLink;

			this.adapter.setSelectedKey(deepLink);

			// Settings stays highlighted for any link below it, such as "settings/profile", while
			// the initials icon needs an exact "tenant/switch".
			this.settingsView.setSelected(this.deepLink.startsWith("settings"));
			this.initialsView.setSelected("tenant/switch".equals(this.deepLink));
		}
	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void setItems(ArrayList<NavigationItem> items)
	{
		super.setItems(items);
		// Passes the layout's own copy together with the current deep link, so the adapter
		// receives the list and the key in one call.
		this.adapter.setItems(this.deepLink, this.items);
	}
}
