/*
 * A generic base for numeric fields that keeps three settings: signed, length and fraction.
 * initDefaults sets them to false, 8 and 0, and readAttributes overrides each one that the styled
 * attributes supply. When a value is set, onValueSetHook swaps any DecimalInputFilter in the
 * filter list for a new one built from the current settings; when focus is lost, onFocusLostHook
 * removes it again and keeps every other filter. The fraction and length setters change a setting
 * and can call refreshText.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import app.attrs.StyleableAttributeIds;

import com.renrarex.online.core.components.CustomInputEditText;

import java.util.ArrayList;
import java.util.List;

import input.filter.DecimalInputFilter;

public abstract class CustomNumericEditText<T> extends CustomInputEditText<T> {
    protected boolean signed;
    protected int length;
    protected int fraction;

    public CustomNumericEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // A phone-class keyboard with the signed flag is used, so a minus sign can be typed.
        setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        super.readAttributes(context, attrs, defStyleAttr);
        // With no attributes, the values from initDefaults stay as they are.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, StyleableAttributeIds.NumericEditText, defStyleAttr, 0);
            // attribute indices: 2 = signed, 1 = length, 0 = fraction
            if (a.hasValue(2)) {
                // Each value is read only when hasValue reports it, so an attribute missing from
                // the XML keeps the value already in the field.
                signed = a.getBoolean(2, signed);
            }
            if (a.hasValue(1)) {
                length = a.getInt(1, length);
            }
            if (a.hasValue(0)) {
                fraction = a.getInt(0, fraction);
            }
            // The TypedArray has to be recycled after use, as Android requires.
            a.recycle();
        }
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        signed = false;
        length = 8;
        fraction = 0;
    }

    @Override
    protected boolean shouldParseOnChange() {
        return true;
    }

    @Override
    protected void onValueSetHook() {
        List<InputFilter> filters = new ArrayList<>();
        // Existing decimal filters are dropped first, so setting values over and over never stacks
        // several of them.
        for (InputFilter f : getFilters()) {
            if (!(f instanceof DecimalInputFilter)) {
                filters.add(f);
            }
        }
        // Math.abs turns a negative fraction into a usable digit count, for example -2 becomes 2
        // decimals.
        filters.add(new DecimalInputFilter(signed, length, Math.abs(fraction)));
        setFilters(filters.toArray(new InputFilter[0]));
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        setFraction(fraction, true);
    }

    public void setFraction(int fraction, boolean refresh) {
        // Passing the current value does nothing at all, so no refresh happens.
        if (this.fraction != fraction) {
            this.fraction = fraction;
            if (refresh) {
                // The text is redrawn with the new setting. The installed decimal filter is only
                // rebuilt on the next onValueSetHook.
                refreshText();
            }
        }
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        setLength(length, true);
    }

    public void setLength(int length, boolean refresh) {
        if (this.length != length) {
            this.length = length;
            if (refresh) {
                refreshText();
            }
        }
    }

    public boolean getSigned() {
        return signed;
    }

    @Override
    protected void onFocusLostHook() {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter f : getFilters()) {
            if (!(f instanceof DecimalInputFilter)) {
                filters.add(f);
            }
        }
        // After this, input is no longer limited by sign, length or decimals until the next value
        // set.
        setFilters(filters.toArray(new InputFilter[0]));
    }

    public CustomNumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumericEditText(Context context) {
        super(context);
    }
}
