/*
 * A single-line compact button that applies its sizing, colours and icon handling once, in the
 * constructor. It centres and sizes the text, bounds the width between two dimension resources,
 * and colours the text. It then re-applies at most one start or end icon, wrapped to a fixed size
 * where the platform supports it and tinted to the text colour. Top and bottom icons are refused
 * by overriding setCompoundDrawablesRelative, and text over 20 characters only produces a logged
 * warning.
 */
package com.fenvevo.designlib.soloui.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.resources2.ResourceExtensionsKt;

import logging.Logger;

import com.BuhlData.MeinBuero2.R;

import design.DesignUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SumUpSoloButtonNano extends AppCompatButton {

    public static final Companion Companion = new Companion(null);

    public SumUpSoloButtonNano(Context context) {
        this(context, null, 0);
    }

    public SumUpSoloButtonNano(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Everything here runs after the superclass has applied XML attributes, so it overrides
     * gravity, size, colour and padding given in XML, and it reads any compound drawables and text
     * that XML supplied.
     */
    public SumUpSoloButtonNano(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER);
        this.setMaxLines(1);
        this.setAllCaps(false);
        this.setClickable(true);
        this.setFocusable(true);
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        this.setTextSize(DesignUtils.scaledTextSize(resources,
                getResources().getDimension(R.dimen.nano_button_text_size)));
        float maxWidthPx = DesignUtils.maxWidthPx(context, R.dimen.nano_button_max_width);
        this.setMaxWidth((int) maxWidthPx);
        // The width floor is set on both the TextView minimum and the View minimum, since each is
        // a separate constraint during measuring.
        int minWidth = ResourceExtensionsKt.getDimensionAsInt(context, R.dimen.nano_button_min_width);
        this.setMinWidth(minWidth);
        this.setMinimumWidth(minWidth);
        int padding = ResourceExtensionsKt.getDimensionAsInt(context, R.dimen.nano_button_horizontal_padding);
        this.setPadding(padding, 0, padding, 0);
        this.setTextColorRes(R.color.nano_button_text);
        // Index 0 is the relative start drawable and index 2 is the end drawable, both as set by
        // XML before this point.
        setCompoundIcons(this.getCompoundDrawablesRelative()[0],
                this.getCompoundDrawablesRelative()[2], R.color.nano_button_text);
        // Clearing the state list animator removes the default state-driven animation, so pressing
        // the button only changes its drawable state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setStateListAnimator(null);
        }
        // The check runs only at construction, so text set later through setText is never measured
        // against the limit.
        this.validateText();
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start,
            Drawable top, Drawable end, Drawable bottom) {
        // A call with a top or bottom drawable is dropped as a whole, start and end included, and
        // only a warning is logged.
        if (top == null && bottom == null) {
            super.setCompoundDrawablesRelative(start, null, end, null);
        } else {
            Logger.warn("Cannot use an icon at the top or bottom of a Nano button");
        }
    }

    private final void validateText() {
        // The limit only warns: a 21-character label logs once and is still shown in full, subject
        // to maxLines and maxWidth.
        if (this.getText().length() > 20) {
            Logger.warn("Button text cannot exceed 20 characters");
        }
    }

    private final void setTextColorRes(int textColorRes) {
        this.setTextColor(ContextCompat.getColor(this.getContext(), textColorRes));
    }

    /**
     * Only one icon is kept: when both start and end exist, start wins and the end drawable is
     * discarded.
     */
    private final void setCompoundIcons(Drawable start, Drawable end, int tint) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.setCompoundDrawablePadding(ResourceExtensionsKt.getDimensionAsInt(context, R.dimen.nano_button_icon_padding));
        if (start != null) {
            Drawable baseDrawable = start;

            // Wrapping comes before tinting, so the tint is applied to the sized layer rather than
            // to the raw icon.
            baseDrawable = this.wrapInLayer(baseDrawable);
            baseDrawable = this.tintDrawable(baseDrawable, tint);
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(baseDrawable, null, null, null);
        } else if (end != null) {
            Drawable baseDrawable = end;

            baseDrawable = this.wrapInLayer(baseDrawable);
            baseDrawable = this.tintDrawable(baseDrawable, tint);
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, baseDrawable, null);
        }
    }

    private final Drawable tintDrawable(Drawable iconDrawable, int tint) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return DesignUtils.tintDrawable(context, iconDrawable, tint);
    }

    private final Drawable wrapInLayer(Drawable iconDrawable) {
        // LayerDrawable.setLayerSize needs API 23, so older platforms keep the icon at its
        // intrinsic size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return iconDrawable;
        } else {
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            int size = ResourceExtensionsKt.getDimensionAsInt(context, R.dimen.nano_button_icon_size);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {iconDrawable});
            // Layer 0 is the only layer and is forced to a size by size square, whatever the
            // icon's own dimensions.
            layerDrawable.setLayerSize(0, size, size);
            return layerDrawable;
        }
    }

    /**
     * Holds no state; its public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
