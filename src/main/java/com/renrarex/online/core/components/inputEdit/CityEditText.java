/*
 * A city input field that keeps the plain string storage of its parent and only changes the
 * keyboard type.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class CityEditText extends StringEditText {

    public CityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // This runs after the parent's icon setup, so the plain text class replaces any input type
        // set earlier.
        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public CityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityEditText(Context context) {
        super(context);
    }
}
