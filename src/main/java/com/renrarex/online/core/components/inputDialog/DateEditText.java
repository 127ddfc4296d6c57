package com.renrarex.online.core.components.inputDialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.renrarex.online.core.components.CustomBaseEditText;

import java.util.Calendar;

import app.util.DateTimeUtils;

/**
 * A date field: shows its value (milliseconds) as a date and opens a date picker when clicked;
 * a picked date becomes the value and is reported to the value listener.
 */
public class DateEditText extends CustomBaseEditText<Long> implements DatePickerDialog.OnDateSetListener {

    public DateEditText(Context context) {
        super(context);
        setupPicker();
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPicker();
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPicker();
    }

    private void setupPicker() {
        setFocusable(false);
        setCursorVisible(false);
        setOnClickListener(v -> openPicker());
    }

    /** Opens the picker at the value's date, or at today. */
    public void openPicker() {
        if (!isEnabled()) {
            return;
        }
        Calendar date = Calendar.getInstance();
        if (value != null && !DateTimeUtils.isZero(value)) {
            date.setTimeInMillis(value);
        }
        new DatePickerDialog(getContext(), this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        if (value != null && !DateTimeUtils.isZero(value)) {
            date.setTimeInMillis(value);
        }
        date.set(year, month, dayOfMonth);
        setValue(date.getTimeInMillis());
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this, true);
        }
    }

    /** Takes a date as the backend sends it (ISO date or date-time). */
    public void setValue(String iso) {
        long millis = DateTimeUtils.parseAuto(iso);
        setValue(DateTimeUtils.isZero(millis) ? null : Long.valueOf(millis));
    }

    /** The value as the backend takes it (an ISO date-time in UTC), or "" without a value. */
    public String getValueAsString() {
        return value == null ? "" : DateTimeUtils.toIso(value);
    }

    @Override
    public Long parseText(String text) {
        long millis = DateTimeUtils.parseDate(text);
        return DateTimeUtils.isZero(millis) ? null : millis;
    }

    @Override
    public String formatFull(Long value) {
        return DateTimeUtils.formatDate(value);
    }
}
