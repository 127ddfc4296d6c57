/*
 * Base view for navigation lists. Each constructor calls initLayout, which inflates a
 * subclass-chosen layout into this ConstraintLayout and wires its RecyclerView to a
 * subclass-created adapter, a vertical LinearLayoutManager and a subclass decoration. The class
 * keeps its own copy of the items and the current deep link. An item click carrying a new deep
 * link is passed through the BundleResolver, and the result goes to the subclass's setDeepLink.
 * initLayout runs inside the super constructor, so subclass overrides run before subclass field
 * initializers.
 */
package com.renrarex.online.core.components.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.GuiUtils;
import app.log.AppLog;
import app.navigation.NavigationItemAdapter;
import app.navigation2.NavigationItem;
import app.resolve.BundleResolver;

import java.util.ArrayList;

abstract public class NavigationLayout<T, A extends NavigationItemAdapter>
		extends ConstraintLayout
		implements NavigationItemAdapter.ItemClickListener, View.OnClickListener
{
	protected BundleResolver 	navigationListener;
	protected RecyclerView 		recyclerView;
	protected A 				adapter;

	protected ArrayList<T> items;

	/**
	 * Starts as "-empty-" rather than null, so equals checks against it never throw; a clicked
	 * item whose deep link equals this value causes no navigation.
	 */
	protected String deepLink;

	public NavigationLayout(Context context)
	{
		super(context);
		initLayout(context);
	}

	public NavigationLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
	}

	public NavigationLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

//-------------------------------------------------------------------------------------------------

	protected void initLayout(Context context)
	{
		int layout = getLayoutResource();
		// Inflating with this as root attaches the children directly to this layout, which lets
		// findViewById below find the list.
		ViewGroup.inflate(context, layout, this);

		// The list exists before createAdapter runs, so an adapter may keep a reference to it.
		this.items = new ArrayList<>();
		this.deepLink = "-empty-";

		this.adapter = createAdapter();
		// If the id from getListViewResource is missing from the inflated layout, this returns
		// null and the next line throws.
		this.recyclerView = findViewById(getListViewResource());
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		this.recyclerView.addItemDecoration(getListItemDecoration());
		this.recyclerView.setHasFixedSize(false);
	}

	abstract protected A createAdapter();

	abstract protected int getLayoutResource();
	abstract protected RecyclerView.ItemDecoration getListItemDecoration();
	abstract protected int getListViewResource();

	abstract public void setInitials(String text);
	abstract public void setDeepLink(String deepLink);

//-------------------------------------------------------------------------------------------------

	public void setOnNavigationClickListener(BundleResolver listener)
	{
		this.navigationListener = listener;
	}

	/**
	 * Copies the given elements into this layout's own list, so later changes to the caller's list
	 * do not reach it; a null list throws. The adapter is not told here; subclasses do that after
	 * calling this.
	 */
	public void setItems(ArrayList<T> items)
	{
		// Skips logging while the view is drawn in the layout editor.
		if(!isInEditMode())
		{
			if(AppLog.isLoggingEnabled())
			{
				AppLog.debug("NavigationLayout", String.format("setItems(size: %s)", items.size()));
			}
		}

		this.items.clear();
		this.items.addAll(items);
	}

//-------------------------------------------------------------------------------------------------

	@Override
	public void onItemClick(View view, int position, NavigationItem item)
	{
		if(AppLog.isLoggingEnabled())
			AppLog.debug("NavigationLayout", String.format("onItemClick(%s, %s)", position, item));

		String deepLink;

		if(item == null)
		{
			deepLink = null;
		}
		else
		{
			deepLink = item.getDeepLink();
		}

		// Three outcomes: no item or no deep link, same deep link as now, or a new one. Only the
		// last can navigate.
		if(deepLink == null)
		{
			if(!this.isInEditMode() && AppLog.isLoggingEnabled())
			{
				AppLog.debug("NavigationLayout", "onItemClick() => deeplink is null");
			}
		}
		else if(deepLink.equals(this.deepLink))
		{
			if(!this.isInEditMode() && AppLog.isLoggingEnabled())
			{
				AppLog.debug("NavigationLayout", "onItemClick() => deeplink not changed");
			}
		}
		else
		{
			// Without a listener a click on a new deep link is ignored, and the stored deep link
			// stays unchanged.
			if(this.navigationListener != null)
			{
				// The resolver's result, not the raw item deep link, reaches setDeepLink, and
				// updating this.deepLink is left to the subclass.
				setDeepLink(this.navigationListener.resolveString(item.getDeepLink(), null));
			}
		}
	}

//-------------------------------------------------------------------------------------------------

	protected int getColor(int resourceId)
	{
		return GuiUtils.getColor(getContext(), resourceId);
	}

	protected ColorStateList getColorStateList(int resourceId)
	{
		return GuiUtils.getColorStateList(getContext(), resourceId);
	}
}
