/*
 * A string-valued select input that adds a lookup from a raw string to the matching StringOption,
 * which is then stored.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

public class SelectStringInputLayout extends SelectInputLayout<SelectInputLayout.StringOption>
{
  public SelectStringInputLayout(Context context)
  {
    super(context);
  }

  public SelectStringInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SelectStringInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region Value

  public void setValue(String value)
  {
    for (StringOption item : items)
    {
      // Null-safe comparison: a null argument matches an option whose value is null, and it never
      // calls equals on null. If nothing matches, the value is left unchanged.
      if (item.getValue() == null && value == null ||
          item.getValue() != null && item.getValue().equals(value))
      {
        setValue(item);
        break;
      }
    }
  }

  //endregion
}
