/*
 * A text input whose value is the text itself. Parsing returns the input as given, and formatting
 * turns null into an empty string, so a missing value displays as an empty field.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class StringInputLayout extends InputLayout<String>
{
  public StringInputLayout(Context context)
  {
    super(context);
  }

  public StringInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public StringInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region Value

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
    // The empty string default means a cleared field holds "" rather than null.
    defaultValue = "";
  }

  @Override
  public String parseString(final String data)
  {
    // Identity: no trimming or validation happens here.
    return data;
  }

  @Override
  public String formatValue(String value)
  {
    return value == null ? "" : value;
  }

  //endregion
}
