package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.CurrencyUtils;

/**
 * A DoubleInputLayout preset for money amounts, showing the currency symbol as its unit.
 */
public class CurrencyInputLayout extends DoubleInputLayout {
    /**
     * Initializes new instance.
     *
     * @param context The layout context.
     */
    public CurrencyInputLayout(final Context context) {
        super(context);
    }

    @Override
    protected void initialize(final Context context) {
        // The superclass must run first because it creates unitView, which is resized next.
        super.initialize(context);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    protected void initDefaults() {
        // The overrides follow the superclass defaults so they take precedence; fraction stays 2
        // while length drops from 7 to 6.
        super.initDefaults();
        fraction = 2;
        length = 6;
        // The symbol is read once, when defaults are set, not on each format.
        unit = CurrencyUtils.getCurrencySymbol();
        iconResId = 0;
        buttonMode = BUTTON_MODE_NONE;
    }

    /**
     * Initializes a new instance and sets its attributes.
     *
     * @param context the context the layout will be inserted into.
     * @param attrs   the layout's attributes.
     */
    public CurrencyInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes a new instance and sets its attributes. Uses the specified style attribute for default values.
     *
     * @param context      the context the layout will be inserted into.
     * @param attrs        the layout's attributes.
     * @param defStyleAttr style attribute used as a fallback for missing attribute values.
     */
    public CurrencyInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
