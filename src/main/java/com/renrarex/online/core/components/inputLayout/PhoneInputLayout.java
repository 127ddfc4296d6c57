/*
 * A string input that differs only in asking for the phone keypad. The value remains a plain
 * string, so characters such as + or spaces are stored as typed.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PhoneInputLayout extends StringInputLayout
{
  public PhoneInputLayout(Context context)
  {
    super(context);
  }

  public PhoneInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public PhoneInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region Lifecycle

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    inputType = InputType.TYPE_CLASS_PHONE;
  }

  //endregion
}
