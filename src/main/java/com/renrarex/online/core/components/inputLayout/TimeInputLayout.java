/*
 * A time-of-day input that never takes typed text. Tapping opens a 24-hour TimePickerDialog themed
 * to match night mode, and the chosen hour and minute are written into the stored timestamp
 * through DateTimeUtils. A change is stored and reported only when it differs from the current
 * value.
 */
package com.renrarex.online.core.components.inputLayout;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TimePicker;

import app.log.AppLog;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.Calendar;

public class TimeInputLayout extends InputLayout<Long> implements TimePickerDialog.OnTimeSetListener
{
  /**
   * When true, a chosen minute above 30 sets seconds to 59; otherwise seconds are set to 0.
   */
  private boolean roundSeconds;

  public TimeInputLayout(Context context)
  {
    super(context);
  }

  public TimeInputLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TimeInputLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    autoLayout = false;

    layoutFlags = LAYOUT_FLAG_DIALOG;

    label = getContext().getString(R.string.date);
    iconResId = R.drawable.ic_menu_time;
    roundSeconds = true;
  }

  @Override
  public Long parseString(final String s)
  {
    // Returns the current value unchanged, so typed text never alters the time.
    return value;
  }

  public long mergeTime(long timestamp)
  {
    // Passes the caller's timestamp and the stored value to DateTimeUtils.mergeTime.
    return DateTimeUtils.mergeTime(timestamp, this.value);
  }

  @Override
  public String formatValue(Long value)
  {
    // A zero value, as judged by DateTimeUtils.isZero, displays as an empty field.
    return DateTimeUtils.isZero(value) ? "" : DateTimeUtils.toTime(value);
  }

  //region Select dialog

  @Override
  protected void openSelectDialog()
  {
    super.openSelectDialog();

    // Read value as calendar
    Calendar calendar = Calendar.getInstance();
    // A zero value opens the picker at the current time instead of at the zero timestamp.
    if (!DateTimeUtils.isZero(value))
      calendar.setTimeInMillis(value);

    // Show time picker dialog
    Dialog dialog;
    // Masks uiMode to its night bits, so other mode flags do not affect the choice of dark or
    // light theme.
    int dark = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if (dark == Configuration.UI_MODE_NIGHT_YES)
    {
      dialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
          this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }
    else
    {
      dialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
          this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }
    dialog.show();
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute)
  {
    if (isDebugEnabled() && AppLog.isLoggingEnabled())
      AppLog.debug("InputLayout", String.format("onTimeSet(%s, %s, %s)", androidx.constraintlayout.motion.widget.Debug.getName(view), hourOfDay, minute));

    // Calculate new value
    Calendar calendar = DateTimeUtils.calendarAt(value);
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    // For example, picking 14:45 gives 14:45:59, while picking 14:30 gives 14:30:00, because the
    // test is strictly greater than 30.
    calendar.set(Calendar.SECOND, roundSeconds && minute > 30 ? 59 : 0);
    long newValue = DateTimeUtils.mergeTime(value, calendar.getTimeInMillis());

    // Skipping equal values avoids a redundant setValue and listener call when the same time is
    // picked again.
    if (!isSameValue(newValue))
    {
      setValue(newValue);
      if (valueChangedListener != null)
        valueChangedListener.onValueChanged(this, newValue);
    }
  }

  //endregion
}
