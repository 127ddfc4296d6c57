/*
 * A postcode input that shows the numeric keyboard but stores text. Because the value is never
 * converted to a number, leading zeros such as in 01234 are kept.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class ZipCodeInputLayout extends StringInputLayout
{
  public ZipCodeInputLayout(Context context)
  {
    super(context);
  }

  public ZipCodeInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ZipCodeInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    // Numeric keyboard class only, with no signed or decimal flags.
    inputType = InputType.TYPE_CLASS_NUMBER;
  }

  @Override
  public String parseString(final String data)
  {
    // Keeps the text exactly as entered; no numeric conversion takes place.
    return data;
  }

  @Override
  public String formatValue(String value)
  {
    // Null is shown as an empty field.
    return value == null ? "" : value;
  }
}
