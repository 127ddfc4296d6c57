package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class UrlEditText extends StringEditText {

    public UrlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // Only the URI variation flag is set, replacing the superclass input type.
        setInputType(InputType.TYPE_TEXT_VARIATION_URI);
    }

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlEditText(Context context) {
        super(context);
    }
}
