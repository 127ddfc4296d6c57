/*
 * Image button whose drawable is colour-filtered from a color state list, read from the first
 * attribute of StyleableAttributeIds.customImageButton. On each drawable-state change the colour
 * for the current states is looked up and set as the colour filter, but only when the list is
 * stateful.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.attrs.StyleableAttributeIds;

public class CustomImageButton extends AppCompatImageButton {

    private ColorStateList tint;

    public CustomImageButton(Context context) {
        super(context);

        readAttributes(context, null, 0);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Without an attribute set, or when the attribute is absent, tint stays null and this class
     * sets no filter.
     */
    protected void readAttributes(Context context, AttributeSet attributes, int defStyleAttr) {
        if (attributes != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attributes, StyleableAttributeIds.customImageButton, defStyleAttr, 0);
            tint = a.getColorStateList(0);
            a.recycle();
        }
    }

    protected void applyTint() {

        int[] stateSet = getDrawableState();

        // Transparent is the fallback for any state the list does not cover.
        int color = tint.getColorForState(stateSet, Color.TRANSPARENT);

        setColorFilter(color);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // tint is null until readAttributes has run, so this check also covers any state change
        // dispatched before then.
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }
}
