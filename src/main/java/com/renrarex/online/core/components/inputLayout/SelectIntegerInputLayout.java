/*
 * An integer-valued select input that adds a lookup from a raw int to the matching IntegerOption,
 * which is then stored.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

public class SelectIntegerInputLayout extends SelectInputLayout<SelectInputLayout.IntegerOption>
{
  public SelectIntegerInputLayout(Context context)
  {
    super(context);
  }

  public SelectIntegerInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SelectIntegerInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region Value

  public void setValue(int value)
  {
    // The first option with an equal value wins. If no option matches, the current value is left
    // unchanged rather than cleared. For example, with options 1, 2 and 2, setValue(2) picks the
    // first 2.
    for (IntegerOption item : items)
    {
      if (item.getValue() == value)
      {
        setValue(item);
        break;
      }
    }
  }

  //endregion
}
