/*
 * Image view that colour-filters its drawable from a color state list, read from the first
 * attribute of StyleableAttributeIds.customImageView. Each drawable-state change looks up the
 * colour for the current states and applies it, provided the list is stateful.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.attrs.StyleableAttributeIds;

public class CustomImageView extends AppCompatImageView {

    private ColorStateList tint;

    public CustomImageView(Context context) {
        super(context);

        readAttributes(context, null, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * With no attribute set, or no such attribute in it, tint remains null and no filter is ever
     * set here.
     */
    protected void readAttributes(Context context, AttributeSet attributes, int defStyleAttr) {
        if (attributes != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attributes, StyleableAttributeIds.customImageView, defStyleAttr, 0);
            tint = a.getColorStateList(0);
            a.recycle();
        }
    }

    protected void applyTint() {

        int[] stateSet = getDrawableState();

        // States missing from the list fall back to transparent.
        int color = tint.getColorForState(stateSet, Color.TRANSPARENT);

        setColorFilter(color);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check also covers state changes that arrive before readAttributes has assigned
        // tint.
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }
}
