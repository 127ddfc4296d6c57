/*
 * A postal code input field that stores its text as a string like its parent, shows the numeric
 * keyboard and can keep a reference to a city field.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class ZipCodeEditText extends StringEditText {

    private CityEditText city;

    public ZipCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // The number class shows a digits-only keyboard, replacing the input type the parent set.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Only stores the reference.
     */
    public void setCity(CityEditText city) {
        this.city = city;
    }

    public ZipCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZipCodeEditText(Context context) {
        super(context);
    }
}
