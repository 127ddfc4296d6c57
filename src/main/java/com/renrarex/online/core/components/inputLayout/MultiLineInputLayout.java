/*
 * A multi-line variant of the string input: it keeps the parent's string parsing and formatting,
 * and only changes the keyboard flags and the size limits.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class MultiLineInputLayout extends StringInputLayout
{
  public MultiLineInputLayout(Context context)
  {
    super(context);
  }

  public MultiLineInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MultiLineInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    // The multi-line flag lets the text wrap and accept line breaks, and the cap-sentences flag
    // capitalises the start of each sentence.
    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    // Overrides the string default with 1024 characters and a three-line height.
    inputLength = 1024;
    inputLines = 3;
  }
}
