/*
 * An email input field that keeps the string behaviour of its parent and switches the keyboard to
 * the text class with the email address variation.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class EmailEditText extends StringEditText {

    public EmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // Set after super.setupIcon(), so it replaces the parent's input type.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailEditText(Context context) {
        super(context);
    }
}
