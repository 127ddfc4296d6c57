/*
 * Specialises the numeric input layout for Integer values, with a fraction of 0 and a default of
 * 0, so zero renders as empty text. Parsing goes through NumberUtils.parseInt, and formatting goes
 * through NumberUtils.format, with the last argument false while editing and true for display.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

import app.log.AppLog;
import app.util.NumberUtils;

public class IntegerInputLayout extends NumericInputLayout<Integer> {
    public IntegerInputLayout(Context context) {
        super(context);
    }

    public IntegerInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegerInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructor before the attributes are read, so an empty value attribute
     * already parses to 0.
     */
    @Override
    protected void initDefaults() {
        super.initDefaults();
        fraction = 0;
        length = 7;
        defaultValue = 0;
    }

    @Override
    protected Integer parseString(String display) {
        return display == null ? null : Integer.valueOf(NumberUtils.parseInt(display));
    }

    @Override
    protected String formatEditableValue(Integer value) {
        return value == null ? formatValue(value) : NumberUtils.format(value.intValue(),
                fraction, false);
    }

    @Override
    protected String formatValue(Integer value) {
        return value == null ? "" : NumberUtils.format(value.intValue(), fraction, true);
    }

    @Override
    public void setFraction(int fraction) {
        // Ignores the argument, so fraction stays 0; it only logs a warning when debug logging is
        // on.
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.warn("InputLayout", "setFraction() => do not set fraction on integer input!");
        }
    }
}
