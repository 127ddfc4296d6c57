/*
 * Base for number inputs that keeps three settings: sign allowed, digit length and fraction
 * digits. Every change is pushed into a DecimalInputFilter on the edit text. The defaults come
 * from initDefaults, can be overridden by XML attributes in readAttributes, and can be changed
 * later through the setters. Each setter refreshes the filter and the edit text only when the
 * value actually changes. Subclasses supply the parsing and the value type T.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import app.attrs.StyleableAttributeIds;
import app.log.AppLog;
import input.filter.DecimalInputFilter;

import java.util.ArrayList;

public abstract class NumericInputLayout<T> extends InputLayout<T>
{
  /**
   * Number of decimal digits; its absolute value is handed to the filter.
   */
  protected int fraction;
  protected boolean signed;
  /**
   * Digit-length limit handed to DecimalInputFilter, separate from inputLength.
   */
  protected int length;

  public NumericInputLayout(Context context)
  {
    super(context);
  }

  public NumericInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NumericInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  //region Number format

  protected void updateFilter()
  {
    if (isDebugEnabled() && AppLog.isLoggingEnabled())
      AppLog.debug("InputLayout", "setNumericFilter()");
    if (editText != null)
    {
      // Replace any previous numeric filter, keep all others
      ArrayList<InputFilter> filters = new ArrayList<>();
      // Copies every non-decimal filter, such as a length limit, so that only the numeric rule is
      // replaced and no duplicate decimal filter builds up. For example, filters {LengthFilter,
      // DecimalInputFilter} become {LengthFilter, new DecimalInputFilter}.
      for (InputFilter filter : editText.getFilters())
      {
        if (!(filter instanceof DecimalInputFilter))
          filters.add(filter);
      }
      // A negative fraction is accepted, but the filter receives its magnitude: -2 and 2 both
      // allow two decimals.
      filters.add(new DecimalInputFilter(signed, length, Math.abs(fraction)));
      editText.setFilters(filters.toArray(new InputFilter[0]));
    }
  }

  public void setFraction(int fraction)
  {
    if (isDebugEnabled() && AppLog.isLoggingEnabled())
      AppLog.debug("InputLayout", "setFraction()");
    // The equality guard skips rebuilding the filter and redrawing when the same value is set
    // again.
    if (this.fraction != fraction)
    {
      this.fraction = fraction;
      updateFilter();
      updateEditText();
    }
  }

  public void setLength(int length)
  {
    if (isDebugEnabled() && AppLog.isLoggingEnabled())
      AppLog.debug("InputLayout", "setLength()");
    if (this.length != length)
    {
      this.length = length;
      updateFilter();
      updateEditText();
    }
  }

  public void setSigned(boolean signed)
  {
    if (isDebugEnabled() && AppLog.isLoggingEnabled())
      AppLog.debug("InputLayout", "setSigned()");
    if (this.signed != signed)
    {
      this.signed = signed;
      updateFilter();
      updateEditText();
    }
  }

  //endregion
  //region Lifecycle

  @Override
  protected void initialize(Context context)
  {
    super.initialize(context);

    // Runs after super.initialize so that the decimal filter is added to the edit text the parent
    // has set up.
    updateFilter();
  }

  @Override
  protected void readAttributes(Context context, AttributeSet attrs, int defaultStyle)
  {
    super.readAttributes(context, attrs, defaultStyle);

    if (attrs != null)
    {
      // Load attributes
      TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributeIds.NumericInputLayout, defaultStyle, 0);

      // Styleable indices used here: 2 is signed, 1 is length and 0 is fraction. Each is read only
      // when present, so an unset attribute keeps the initDefaults value.
      if (a.hasValue(2))
        signed = a.getBoolean(2, signed);

      if (a.hasValue(1))
        length = a.getInt(1, length);

      if (a.hasValue(0))
        fraction = a.getInt(0, fraction);

      // Only the attribute path adds the signed flag to inputType. setSigned changes the filter
      // but not the input type.
      if (signed)
        inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;

      a.recycle();
    }
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    signed = false;
    length = 8;
    fraction = 0;
    inputLength = 24;
    // The phone keypad class is used as the default keyboard for numbers.
    inputType = InputType.TYPE_CLASS_PHONE;
  }

  //endregion
}
