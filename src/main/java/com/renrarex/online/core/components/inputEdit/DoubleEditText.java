/*
 * A numeric field for Double values. It parses with NumberUtils.parseDouble and formats with
 * NumberUtils.format using the current fraction count; the display and full formats differ only in
 * the boolean flag.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.util.AttributeSet;

import app.util.NumberUtils;

public class DoubleEditText extends CustomNumericEditText<Double> {

    public DoubleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Double parseText(String text) {
        return NumberUtils.parseDouble(text);
    }

    @Override
    public String formatDisplay(Double value) {
        // fraction is read at each call, so changing it with setFraction affects the next
        // formatting.
        return NumberUtils.format(value, fraction, false);
    }

    @Override
    public String formatFull(Double value) {
        return NumberUtils.format(value, fraction, true);
    }

    public DoubleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleEditText(Context context) {
        super(context);
    }
}
