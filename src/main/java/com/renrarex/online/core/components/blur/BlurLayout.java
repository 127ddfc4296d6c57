package com.renrarex.online.core.components.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The veil behind the opened bottom navigation: it covers the content with a frosted, half
 * transparent white so that the menu stands out. Fading is done through the view's alpha.
 */
public class BlurLayout extends FrameLayout {
    private static final int VEIL = Color.argb(0xCC, 0xF5, 0xF5, 0xF5);

    public BlurLayout(Context context) {
        this(context, null);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(VEIL);
    }
}
