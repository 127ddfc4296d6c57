package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

import app.util.NumberUtils;

/**
 * An {@link InputLayout} layout for number input.
 */
public class DoubleInputLayout extends NumericInputLayout<Double> {
    /**
     * Initializes new instance.
     *
     * @param context The layout context.
     */
    public DoubleInputLayout(final Context context) {
        super(context);
    }

    @Override
    protected void initDefaults() {
        // The superclass defaults are applied first and then overridden here; subclasses override
        // these again after this call.
        super.initDefaults();
        fraction = 2;
        length = 7;
        // The default value is 0.0, not null.
        defaultValue = 0.0;
    }

    /**
     * Constructs a DoubleInputLayout with attributes.
     *
     * @param context The layout context.
     * @param attrs   The view attributes.
     */
    public DoubleInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a DoubleInputLayout with attributes.
     *
     * @param context      The layout context.
     * @param attrs        The view attributes.
     * @param defStyleAttr An attribute of the current theme that can
     *                     contain a reference to a style resource that supplies default values for the view.
     *                     Can be 0 to not look for defaults.
     */
    public DoubleInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Double parseString(final String str) {
        // A null string yields null instead of a parse result.
        return (str == null ? null : NumberUtils.parseDouble(str));
    }

    @Override
    protected String formatEditableValue(final Double value) {
        // A null value gives the same empty text in both forms; otherwise the edit and display
        // texts differ only in the last format flag.
        return (value == null ? formatValue(value) : NumberUtils.format(value, fraction, false));
    }

    @Override
    protected String formatValue(final Double value) {
        // Null shows as an empty string, so an unset value leaves the field blank.
        return (value == null ? "" : NumberUtils.format(value, fraction, true));
    }
}
