package com.renrarex.online.core.components.inputLayout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.DatePicker;

import app.log.AppLog;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.Calendar;

/**
 * Date field whose value is a millisecond timestamp, chosen through a DatePickerDialog rather than
 * typed.
 */
public class DateInputLayout extends InputLayout<Long> implements DatePickerDialog.OnDateSetListener {
    /**
     * Initializes new instance.
     *
     * @param context The layout context.
     */
    public DateInputLayout(final Context context) {
        super(context);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        autoLayout = false;
        layoutFlags = LAYOUT_FLAG_DIALOG;
        label = getContext().getString(R.string.date);
        iconResId = R.drawable.ic_menu_date;
    }

    @Override
    protected void openSelectDialog() {
        super.openSelectDialog();

        Calendar date = Calendar.getInstance();
        // A zero value opens the picker on today, since Calendar.getInstance() starts at the
        // current time.
        if (!DateTimeUtils.isZero(value)) {
            date.setTimeInMillis(value);
        }

        // uiMode also carries other bits, so only the night bits are kept before comparing.
        int uiMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DatePickerDialog dialog;
        // pick the device default dark or light dialog theme depending on night mode
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this
                , date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        } else {
            dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this
                , date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        dialog.show();
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("onDateSet(%s, %s, %s, %s)", androidx.constraintlayout.motion.widget.Debug.getName(view), year, month, day));
        }
        // DatePicker months are zero-based like Calendar.MONTH, so the picked month is set
        // unchanged.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day);

        // The picked day is combined with the current value through mergeTime.
        long newValue = DateTimeUtils.mergeTime(date.getTimeInMillis(), value);
        // Picking the same date again neither sets the value nor notifies the listener.
        if (!isSameValue(newValue)) {
            setValue(newValue);
            // The field is read once so the null check and the call use the same listener.
            InputLayout.ValueChangedListener listener = valueChangedListener;
            if (listener != null) {
                listener.onValueChanged(this, newValue);
            }
        }
    }

    /**
     * Initializes a new instance and sets its attributes.
     *
     * @param context the context the layout will be inserted into.
     * @param attrs   the layout's attributes.
     */
    public DateInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes a new instance and sets its attributes. Uses the specified style attribute for default values.
     *
     * @param context      the context the layout will be inserted into.
     * @param attrs        the layout's attributes.
     * @param defStyleAttr style attribute used as a fallback for missing attribute values.
     */
    public DateInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Long parseString(final String str) {
        // Text is not parsed; the current value is returned unchanged, so typing never changes the
        // date.
        return value;
    }

    public Long offsetValue(final long newValue) {
        return DateTimeUtils.mergeTime(value, newValue);
    }

    @Override
    public String formatValue(final Long value) {
        // A zero timestamp shows as an empty field instead of a formatted date.
        return DateTimeUtils.isZero(value) ? "" : DateTimeUtils.formatDate(value);
    }

    /**
     * Returns a primitive long, while the day-start getter returns a boxed Long.
     */
    public long getValueDayEnd() {
        return DateTimeUtils.endOfDay(value);
    }

    public Long getValueDayStart() {
        return DateTimeUtils.startOfDay(value);
    }
}
