package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An {@link InputLayout} layout for city input.
 */
public class CityInputLayout extends StringInputLayout {
    /**
     * Constructs a CityInputLayout.
     *
     * @param context The layout context.
     */
    public CityInputLayout(Context context) {
        // Adds no behaviour of its own; every default comes from StringInputLayout, so a city
        // field differs from a plain text field only by its type.
        super(context);
    }

    /**
     * Constructs a CityInputLayout with attributes.
     *
     * @param context The layout context.
     * @param attrs   The view attributes.
     */
    public CityInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a CityInputLayout with attributes.
     *
     * @param context      The layout context.
     * @param attrs        The view attributes.
     * @param defStyleAttr An attribute of the current theme that can
     *                     contain a reference to a style resource that supplies default values for the view.
     *                     Can be 0 to not look for defaults.
     */
    public CityInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each constructor passes straight through, so XML inflation and themed styles behave as
        // in the superclass.
        super(context, attrs, defStyleAttr);
    }
}
