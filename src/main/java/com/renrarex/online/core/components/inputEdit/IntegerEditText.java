/*
 * A numeric field for Integer values with fraction forced to 0. If fillUp is empty, both formats
 * go to NumberUtils.format. If not, display and full formatting both pad the number on the left
 * with fillUp up to length characters and keep only the last length characters.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.util.AttributeSet;

import app.util.NumberUtils;

public class IntegerEditText extends CustomNumericEditText<Integer> {

    private String fillUp;

    public IntegerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Integer parseText(String text) {
        return NumberUtils.parseInt(text);
    }

    @Override
    public String formatDisplay(Integer value) {
        // A null value throws NullPointerException through intValue() when fillUp is empty; a null
        // fillUp set through setFillUp fails here too.
        return fillUp.isEmpty() ? NumberUtils.format(value.intValue(), fraction, false) : formatFull(value);
    }

    @Override
    public String formatFull(Integer value) {
        if (fillUp.isEmpty()) {
            return NumberUtils.format(value.intValue(), fraction, true);
        } else {
            String text = String.valueOf(value);
            // With value 42, length 5 and fillUp "0", the text grows to "00042". The
            // multi-character fillUp "ab" with value 7 and length 4 gives "abab7", which is cut to
            // "bab7".
            while (text.length() < length) {
                text = fillUp + text;
            }
            // Longer values are cut from the left: 1234567 with length 5 gives "34567". Length 0
            // gives "".
            return text.substring(text.length() - length);
        }
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // This runs after the parent's defaults, so an Integer field starts with no decimals.
        fraction = 0;
        fillUp = "";
    }

    public void setFillUp(String fillUp) {
        this.fillUp = fillUp;
    }

    public IntegerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegerEditText(Context context) {
        super(context);
    }
}
