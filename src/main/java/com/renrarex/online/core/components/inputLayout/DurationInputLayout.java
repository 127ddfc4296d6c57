package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.BuhlData.MeinBuero2.R;

/**
 * Duration field holding an Integer value, set up like the date field with a fixed label and icon.
 */
public class DurationInputLayout extends InputLayout<Integer> {
    /**
     * Initializes new instance.
     *
     * @param context The layout context.
     */
    public DurationInputLayout(final Context context) {
        super(context);
    }

    @Override
    protected void initDefaults() {
        // Runs after the superclass defaults so the label, icon, layout settings and default value
        // set here replace them.
        super.initDefaults();
        autoLayout = false;
        layoutFlags = LAYOUT_FLAG_DIALOG;
        label = getContext().getString(R.string.duration);
        iconResId = R.drawable.ic_menu_duration;
        // The default is 0, not null.
        defaultValue = 0;
    }

    /**
     * Initializes a new instance and sets its attributes.
     *
     * @param context the context the layout will be inserted into.
     * @param attrs   the layout's attributes.
     */
    public DurationInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes a new instance and sets its attributes. Uses the specified style attribute for default values.
     *
     * @param context      the context the layout will be inserted into.
     * @param attrs        the layout's attributes.
     * @param defStyleAttr style attribute used as a fallback for missing attribute values.
     */
    public DurationInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Integer parseString(final String str) {
        return (str == null ? null : 1);
    }

    @Override
    public String formatValue(final Integer value) {
        return "not implemented";
    }
}
