/*
 * A numeric field holding a Double amount. Parsing and both formatting styles go to CurrencyUtils,
 * and the defaults add two fraction digits and a suffix made of a space plus the currency symbol.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.util.AttributeSet;

import app.util.CurrencyUtils;

public class CurrencyEditText extends CustomNumericEditText<Double> {

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // This replaces the parent's default of 0 because it runs after super.initDefaults(); the
        // suffix is fixed once, at defaults time.
        fraction = 2;
        suffix = " " + CurrencyUtils.getCurrencySymbol();
    }

    @Override
    public Double parseText(String text) {
        return CurrencyUtils.parseAmount(text);
    }

    @Override
    protected String formatDisplay(Double value) {
        // The display and full formats differ only in the third flag passed to
        // CurrencyUtils.formatNumber.
        return CurrencyUtils.formatNumber(value, false, false);
    }

    @Override
    public String formatFull(Double value) {
        return CurrencyUtils.formatNumber(value, false, true);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrencyEditText(Context context) {
        super(context);
    }
}
