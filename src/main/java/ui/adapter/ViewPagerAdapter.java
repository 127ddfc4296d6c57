/*
 * Inflates every layout once, up front in the constructor, and keeps those views for the adapter's
 * whole lifetime. The pager then only attaches and detaches the same view objects, and each view
 * doubles as its page key. Titles are resolved from string ids at construction.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter für einen ViewPager, der für jede Layout-ID eine Seite mit optionalem Titel
 * erzeugt.
 */

public class ViewPagerAdapter
extends PagerAdapter
{
    /**
     * One view per layout id; the pager gets the same instance back each time that position is
     * shown again.
     */
    private final View[] pages;
    private final String[] pageTitles;

    public ViewPagerAdapter(Context context, int[] layoutIds)
    {
        this(context, layoutIds, null) ;
    }

    public ViewPagerAdapter(Context context, int[] layoutIds, int[] titleIds)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        pages = new View[layoutIds.length];
        pageTitles = new String[layoutIds.length];

        for (int index = 0; index < layoutIds.length; index++)
        {
            pages[index] = inflater.inflate(layoutIds[index], null, false);
            // titleIds may be null or shorter than layoutIds; for example, three layouts with one
            // title id give titles [first, null, null].
            pageTitles[index] = (titleIds != null && index < titleIds.length)
                                ? context.getString(titleIds[index]) : null;
        }
    }

    public View getPage(int index)
    {
        return pages[index];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The stored view itself is returned as the page key, which isViewFromObject matches by
        // identity.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only detaches the view; it stays in pages and is re-added on the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return pageTitles[position];
    }
}
