/*
 * A phone number input field that stores plain strings like its parent but shows the phone
 * keyboard.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PhoneEditText extends StringEditText {

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // Runs after the parent's setup, so the phone class replaces the earlier input type.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditText(Context context) {
        super(context);
    }
}
