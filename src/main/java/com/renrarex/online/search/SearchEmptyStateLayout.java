/*
 * Empty-state view for search that keeps all of EmptyStateLayout's behaviour and supplies only its
 * own layout resource, with each constructor passing straight to the matching superclass
 * constructor.
 */
package com.renrarex.online.search;

import android.content.Context;
import android.util.AttributeSet;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;

public class SearchEmptyStateLayout extends EmptyStateLayout
{
  public SearchEmptyStateLayout(Context context)
  {
    super(context);
  }

  public SearchEmptyStateLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SearchEmptyStateLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The base layout inflates whatever this returns, which is the search-specific empty-state
   * layout.
   */
  @Override
  protected int getLayoutResource()
  {
    return R.layout.search_empty_state_layout;
  }
}
