/*
 * A text field that stores its text unchanged as a String value. parseText returns its input
 * unchanged, formatFull shows null as an empty string, and text is parsed on each change. Its
 * subclasses change only the keyboard type or icon handling.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.util.AttributeSet;

import com.renrarex.online.core.components.CustomInputEditText;

public class StringEditText extends CustomInputEditText<String> {

    public StringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String parseText(String text) {
        return text;
    }

    @Override
    public String formatFull(String value) {
        // This maps an unset or cleared null value to empty text instead of the string "null".
        return value == null ? "" : value;
    }

    @Override
    protected boolean shouldParseOnChange() {
        return true;
    }

    public StringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StringEditText(Context context) {
        super(context);
    }
}
