/*
 * Custom FrameLayout showing a fullscreen notification with an image, a title, a description and
 * primary and tertiary buttons. The constructor inflates the layout, then reads the styled
 * attributes and pushes them through the same public setters that callers use later, so XML
 * attributes and code follow the same path. Child views are looked up by id on first access and
 * then cached. Each text setter hides its view when given null but keeps the view's space in the
 * layout.
 */
package com.fenvevo.designlib.circuitui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvevo.designlib.circuitui.R;
import app.resources.StyleableAttrs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SumUpFullscreenNotification extends FrameLayout {

    /**
     * Each delegate runs its supplier once, on the first getValue, and then returns the cached
     * view; the default lazy mode synchronizes that first call. Reading any of them before the
     * layout is inflated would cache null.
     */
    private final Lazy titleView$delegate = LazyKt.lazy(new TitleViewSupplier());
    private final Lazy descriptionView$delegate = LazyKt.lazy(new DescriptionViewSupplier());
    private final Lazy primaryButton$delegate = LazyKt.lazy(new PrimaryButtonSupplier());
    private final Lazy tertiaryButton$delegate = LazyKt.lazy(new TertiaryButtonSupplier());
    private final Lazy imageView$delegate = LazyKt.lazy(new ImageViewSupplier());

    private final TextView getTitleView() {
        return (TextView) titleView$delegate.getValue();
    }

    private final TextView getDescriptionView() {
        return (TextView) descriptionView$delegate.getValue();
    }

    private final SumUpButton getPrimaryButton() {
        return (SumUpButton) primaryButton$delegate.getValue();
    }

    private final SumUpButton getTertiaryButton() {
        return (SumUpButton) tertiaryButton$delegate.getValue();
    }

    private final AppCompatImageView getImageView() {
        return (AppCompatImageView) imageView$delegate.getValue();
    }

    public SumUpFullscreenNotification(Context context) {
        this(context, null, 0);
    }

    public SumUpFullscreenNotification(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SumUpFullscreenNotification(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Inflation must come before the setters below, because they resolve child views through
        // the lazy delegates.
        inflate(context, R.layout.fullscreen_notification, this);
        // Reads the fullscreenNotification attribute set, using defStyle as the default style
        // attribute and no default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                StyleableAttrs.fullscreenNotification, defStyle, 0);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.theme.obtainStyl\u2026,\n            0\n        )");
        // Missing string attributes come back as null, so the matching title, description or
        // button is set invisible.
        try {
            setupImage(typedArray);
            setTitle(typedArray.getString(StyleableAttrs.titleText));
            setDescription(typedArray.getString(StyleableAttrs.descriptionText));
            setPrimaryButtonTitle(typedArray.getString(StyleableAttrs.primaryButtonText));
            setTertiaryButtonTitle(typedArray.getString(StyleableAttrs.tertiaryButtonText));
        } finally {
            // Recycling in finally releases the TypedArray even if a setter throws; the array must
            // not be read afterwards.
            typedArray.recycle();
        }
    }

    private final void setupImage(TypedArray typedArray) {
        // When imageSrc is not set, getValue leaves the new TypedValue untouched, so resourceId
        // stays 0 and 0 is passed to setImage.
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(StyleableAttrs.imageSrc, typedValue);
        setImage(typedValue.resourceId);
    }

    /**
     * Replaces the drawable with the given resource id and leaves visibility unchanged, unlike the
     * banner's setImage.
     */
    public final void setImage(int resId) {
        getImageView().setImageResource(resId);
    }

    public final void setTitle(String text) {
        TextView titleView = getTitleView();
        Intrinsics.checkNotNullExpressionValue(titleView, "titleView");
        titleView.setText(text);
    }

    public final void setDescription(String description) {
        TextView descriptionView = getDescriptionView();
        Intrinsics.checkNotNullExpressionValue(descriptionView, "descriptionView");
        descriptionView.setText(description);
        TextView descriptionView2 = getDescriptionView();
        Intrinsics.checkNotNullExpressionValue(descriptionView2, "descriptionView");
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. A null description keeps its layout space,
        // while an empty string still counts as present and stays visible.
        descriptionView2.setVisibility(description == null ? 4 : 0);
    }

    public final void setPrimaryButtonAction(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Each call replaces any listener set before, since a view holds one OnClickListener.
        getPrimaryButton().setOnClickListener(new PrimaryClickAdapter(action));
    }

    public final void setPrimaryButtonTitle(String str) {
        Button primaryButton = getPrimaryButton();
        Intrinsics.checkNotNullExpressionValue(primaryButton, "primaryButton");
        primaryButton.setText(str);
        Button primaryButton2 = getPrimaryButton();
        Intrinsics.checkNotNullExpressionValue(primaryButton2, "primaryButton");
        // Same rule as the description: a null title makes the button invisible, and any other
        // text, including empty text, shows it.
        primaryButton2.setVisibility(str == null ? 4 : 0);
    }

    public final void setTertiaryButtonAction(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        getTertiaryButton().setOnClickListener(new TertiaryClickAdapter(action));
    }

    public final void setTertiaryButtonTitle(String str) {
        Button tertiaryButton = getTertiaryButton();
        Intrinsics.checkNotNullExpressionValue(tertiaryButton, "tertiaryButton");
        tertiaryButton.setText(str);
        Button tertiaryButton2 = getTertiaryButton();
        Intrinsics.checkNotNullExpressionValue(tertiaryButton2, "tertiaryButton");
        tertiaryButton2.setVisibility(str == null ? 4 : 0);
    }

    /**
     * Supplier for titleView. Like the four suppliers below it, it casts the findViewById result,
     * so a layout lacking the id yields null and a view of the wrong type throws
     * ClassCastException on first access.
     */
    final class TitleViewSupplier extends Lambda<TextView> implements Function0<TextView> {
        TitleViewSupplier() {
            super(0);
        }

        public final TextView invoke() {
            return (TextView) SumUpFullscreenNotification.this.findViewById(R.id.titleView);
        }
    }

    final class DescriptionViewSupplier extends Lambda<TextView> implements Function0<TextView> {
        DescriptionViewSupplier() {
            super(0);
        }

        public final TextView invoke() {
            return (TextView) SumUpFullscreenNotification.this.findViewById(R.id.descriptionView);
        }
    }

    final class PrimaryButtonSupplier extends Lambda<SumUpButton> implements Function0<SumUpButton> {
        PrimaryButtonSupplier() {
            super(0);
        }

        public final SumUpButton invoke() {
            return (SumUpButton) SumUpFullscreenNotification.this.findViewById(R.id.primaryButton);
        }
    }

    final class TertiaryButtonSupplier extends Lambda<SumUpButton> implements Function0<SumUpButton> {
        TertiaryButtonSupplier() {
            super(0);
        }

        public final SumUpButton invoke() {
            return (SumUpButton) SumUpFullscreenNotification.this.findViewById(R.id.tertiaryButton);
        }
    }

    final class ImageViewSupplier extends Lambda<AppCompatImageView> implements Function0<AppCompatImageView> {
        ImageViewSupplier() {
            super(0);
        }

        public final AppCompatImageView invoke() {
            return (AppCompatImageView) SumUpFullscreenNotification.this.findViewById(R.id.imageView);
        }
    }
}
