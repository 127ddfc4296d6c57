/*
 * A decimal input preset for weights. It changes only the inherited number format and the unit
 * label.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

public class WeightInputLayout extends DoubleInputLayout
{
  public WeightInputLayout(Context context)
  {
    super(context);
  }

  public WeightInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public WeightInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    // Three decimal digits and a length of 5 are the values handed to the numeric filter, with Kg
    // as the displayed unit.
    fraction = 3;
    length = 5;
    unit = "Kg";
  }
}
