package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * An {@link InputLayout} layout for email address input.
 */
public class EmailInputLayout extends StringInputLayout {
    /**
     * Constructs a EmailInputLayout.
     *
     * @param context The layout context.
     */
    public EmailInputLayout(Context context) {
        super(context);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // Set after the superclass defaults so this input type wins; the email variation makes the
        // keyboard offer address characters.
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    /**
     * Constructs an EmailInputLayout with attributes.
     *
     * @param context The layout context.
     * @param attrs   The view attributes.
     */
    public EmailInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs an EmailInputLayout with attributes.
     *
     * @param context      The layout context.
     * @param attrs        The view attributes.
     * @param defStyleAttr An attribute of the current theme that can
     *                     contain a reference to a style resource that supplies default values for the view.
     *                     Can be 0 to not look for defaults.
     */
    public EmailInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // All constructors pass straight through; the email input type comes only from
        // initDefaults.
        super(context, attrs, defStyleAttr);
    }
}
