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
        // The text class with the URI variation is set, replacing the superclass input type.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlEditText(Context context) {
        super(context);
    }
}
