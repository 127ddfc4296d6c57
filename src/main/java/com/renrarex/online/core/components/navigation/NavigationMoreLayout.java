/*
 * List layout variant backed by NavigationMoreListAdapter. It adds a mode, a favorite group number
 * and a favorites array. A mode change reaches the adapter only as setExpanded, on entering or
 * leaving mode 2. Callers may replace the icon click handling and the adapter's item click
 * listener; favorites go straight to the adapter.
 */
package com.renrarex.online.core.components.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrarex.online.core.components.InitialsView;

import app.navigation.NavigationItemAdapter;
import app.navigation.NavigationMoreListAdapter;
import app.navigation2.NavigationItem;

public class NavigationMoreLayout extends NavigationListLayout<NavigationMoreListAdapter>
{
    public NavigationMoreLayout(Context context)
    {
        super(context);
    }

    public NavigationMoreLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NavigationMoreLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

//-------------------------------------------------------------------------------------------------

    @Override
    protected NavigationMoreListAdapter createAdapter()
    {
        // Gets null where the side layout passes itself; setOnItemClickListener supplies a
        // listener afterwards.
        return new NavigationMoreListAdapter(null);
    }

//-------------------------------------------------------------------------------------------------

    private int mode;

    /**
     * mode starts at 0, the int default, so the adapter starts unexpanded unless setExpanded is
     * called.
     */
    public void setMode(int mode)
    {
        if(this.mode != mode)
        {
            // the adapter is expanded only in mode 2
            if(this.mode == 2 || mode == 2)
            {
                this.adapter.setExpanded(mode == 2);
            }

            this.mode = mode;
        }
    }

    public boolean isMode(int mode)
    {
        return this.mode == mode;
    }

//-------------------------------------------------------------------------------------------------

    private int favorite;

    public int getFavorite()
    {
        return this.favorite;
    }

    /**
     * The group is only stored here and read back by getFavorite; this class does not use it
     * otherwise.
     */
    public void setFavorite(int group)
    {
        this.favorite = group;
    }

//-------------------------------------------------------------------------------------------------

    public InitialsView getInitialsView()
    {
        return this.initialsView;
    }

    public View getSettingsView()
    {
        return this.settingsView;
    }

//-------------------------------------------------------------------------------------------------

    public void setOnIconClickListener(View.OnClickListener listener)
    {
        // Replaces the listeners set in initLayout, so the inherited onClick no longer sends the
        // icons to their fixed deep links.
        this.settingsView.setOnClickListener(listener);
        this.initialsView.setOnClickListener(listener);
    }

//-------------------------------------------------------------------------------------------------

    public void setFavorites(NavigationItem[] favorites)
    {
        this.adapter.setFavorites(favorites);
    }

    public void setOnItemClickListener(NavigationItemAdapter.ItemClickListener listener)
    {
        this.adapter.setListener(listener);
    }

}
