/*
 * Custom ConstraintLayout rendering a notification banner: a coloured card with a title, body
 * text, an image and one call-to-action button. The constructor inflates the layout, reads the
 * notificationBanner attributes and passes them through setupViews into the public setters, which
 * callers can also use later. Views are found by id lazily and without locking. Empty or missing
 * content sets its view to GONE, so the banner shrinks.
 */
package com.fenvevo.designlib.circuitui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import com.fenvevo.designlib.circuitui.R;
import app.resources.ResourceIds;
import app.resources.StyleableAttrs;
import app.ui.style.ButtonStyle;
import app.ui.style.MessageType;
import app.ui.style.StyleMapper;

import colors.ColorResolver;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SumUpNotificationBanner extends ConstraintLayout {

    private AttributeSet attributeSet;
    /**
     * LazyThreadSafetyMode.NONE skips locking, so these delegates must only be touched from one
     * thread. As with any lazy, reading one before inflation would cache null.
     */
    private final Lazy cardView$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new CardViewSupplier());
    private final Lazy titleView$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new TitleViewSupplier());
    private final Lazy bodyView$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new BodyViewSupplier());
    private final Lazy imageView$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new ImageViewSupplier());
    private final Lazy ctaButton$delegate =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, new CtaButtonSupplier());

    private final MaterialCardView getMaterialCardView() {
        return (MaterialCardView) cardView$delegate.getValue();
    }
    private final TextView getTitleView() {
        return (TextView) titleView$delegate.getValue();
    }

    /**
     * A null title changes nothing and returns null. Otherwise the view is shown, or set GONE (8)
     * for empty text, and Unit is returned. Example: "" hides the title and "Paid" shows it.
     */
    public final Unit setTitle(CharSequence charSequence) {
        if (charSequence != null) {
            TextView titleView = getTitleView();
            Intrinsics.checkNotNullExpressionValue(titleView, "titleView");
            titleView.setVisibility(charSequence.length() == 0 ? 8 : 0);
            TextView titleView2 = getTitleView();
            Intrinsics.checkNotNullExpressionValue(titleView2, "titleView");
            titleView2.setText(charSequence);
            return Unit.INSTANCE;
        }
        return null;
    }

    private final TextView getBodyView() {
        return (TextView) bodyView$delegate.getValue();
    }

    public final void setDescription(CharSequence text) {
        TextView bodyView = getBodyView();
        Intrinsics.checkNotNullExpressionValue(bodyView, "bodyView");
        boolean z = true;
        // Null and empty text both give GONE (8). The text is still applied, so an empty string
        // leaves an empty, hidden view.
        if (text == null || text.length() == 0) {
            z = false;
        }
        bodyView.setVisibility(z ? 0 : 8);
        TextView bodyView2 = getBodyView();
        Intrinsics.checkNotNullExpressionValue(bodyView2, "bodyView");
        bodyView2.setText(text);
    }

    private final AppCompatImageView getImageView() {
        return (AppCompatImageView) imageView$delegate.getValue();
    }

    public final void setImage(int image) {
        ImageView imageView = getImageView();
        Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
        boolean z = true;
        // Resource id 0 means no image: the view is set GONE, and setImageResource(0) is still
        // called.
        if (image == 0) {
            z = false;
        }
        imageView.setVisibility(z ? 0 : 8);
        getImageView().setImageResource(image);
    }

    private final SumUpButton getCtaButton() {
        return (SumUpButton) ctaButton$delegate.getValue();
    }

    public final void setButtonAction(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // ButtonClickListener invokes the action on each click, and a later call replaces the
        // listener.
        getCtaButton().setOnClickListener(new ButtonClickListener(action));
    }

    public final void setButtonTitle(String buttonTitle) {
        // A null title fails the Kotlin parameter check and throws. Unlike in the fullscreen
        // notification, the button's visibility is not touched here.
        Intrinsics.checkNotNullParameter(buttonTitle, "buttonTitle");
        SumUpButton ctaButton = getCtaButton();
        Intrinsics.checkNotNullExpressionValue(ctaButton, "ctaButton");
        ctaButton.setText(buttonTitle);
    }

    public final void setButtonType(ButtonType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        SumUpButton ctaButton = getCtaButton();
        ButtonStyle buttonStyle;
        // Maps the banner's own ButtonType to the shared ButtonStyle one-to-one. A null type has
        // already been rejected by the check above.
        switch (type) {
            case PRIMARY:
                buttonStyle = ButtonStyle.PRIMARY;
                break;
            case TERTIARY:
                buttonStyle = ButtonStyle.TERTIARY;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ctaButton.setType(buttonStyle);
    }

    public final void setBannerStyle(MessageType style) {
        Intrinsics.checkNotNullParameter(style, "style");
        // The style supplies a colour resource, and ColorResolver resolves it against this view's
        // context with ResourceIds.fallbackColor as the fallback.
        int styleColor = style.getColorRes();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        getMaterialCardView().setCardBackgroundColor(ColorResolver.resolve(styleColor,
                context,
                ResourceIds.fallbackColor));
    }

    private final void setupViews(TypedArray typedArray) {
        // A missing bannerStyle reads as 0 and is turned into a MessageType by
        // MessageType.COMPANION.fromCode.
        setBannerStyle(MessageType.COMPANION.fromCode(typedArray.getInt(StyleableAttrs.bannerStyle, 0)));
        // A missing title attribute gives null, which setTitle ignores, so the title view is left
        // as inflated.
        setTitle(typedArray.getString(StyleableAttrs.bannerTitleText));
        setDescription(typedArray.getString(StyleableAttrs.bannerDescriptionText));
        ButtonStyle buttonStyle = StyleMapper.fromIndex(typedArray.getInt(StyleableAttrs.buttonStyle, 0));
        ButtonType buttonType;
        // Only ButtonStyle.PRIMARY keeps a primary button; every other style that StyleMapper
        // returns becomes TERTIARY.
        switch (buttonStyle) {
            case PRIMARY:
                buttonType = ButtonType.PRIMARY;
                break;
            default:
                buttonType = ButtonType.TERTIARY;
                break;
        }
        setButtonType(buttonType);

        String buttonTitle = typedArray.getString(StyleableAttrs.buttonText);
        // The button title is set only when the attribute exists, because setButtonTitle rejects
        // null. Otherwise the button keeps its inflated text.
        if (buttonTitle != null) {
            Intrinsics.checkNotNullExpressionValue(buttonTitle, "it");
            setButtonTitle(buttonTitle);
        }
        // A missing bannerImageSrc gives 0, which setImage turns into a hidden image.
        setImage(typedArray.getResourceId(StyleableAttrs.bannerImageSrc, 0));
    }

    public enum ButtonType {
        PRIMARY,
        TERTIARY
    }

    public SumUpNotificationBanner(Context context) {
        // Mask 6 has both bits set, so attributeSet and defStyle fall back to null and 0.
        this(context, null, 0, 6, null);
    }

    public SumUpNotificationBanner(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults only defStyle to 0 and keeps the given attribute set.
        this(context, attributeSet, 0, 4, null);
    }

    // Default-argument constructor: bit 2 of mask defaults attributeSet, bit 4 defaults defStyle
    public SumUpNotificationBanner(Context context, AttributeSet attributeSet, int defStyle, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public SumUpNotificationBanner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // The layout is inflated first because setupViews reaches the child views through
        // findViewById.
        ViewGroup.inflate(context, R.layout.notification_banner, this);
        // Reads the notificationBanner attributes with defStyle as the default style attribute and
        // no default style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                StyleableAttrs.notificationBanner, defStyle, 0);
        Intrinsics.checkNotNullExpressionValue(typedArray,
                "context.theme.obtainStyl\u2026tyleAttr, 0\n            )");

        this.attributeSet = attributeSet;
        try {
            setupViews(typedArray);
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle();
        }
    }

    /**
     * Supplier for the card view. This supplier and the others below cast the findViewById
     * results, so a missing id leaves null in the delegate and a view of the wrong type throws
     * ClassCastException.
     */
    final class CardViewSupplier extends Lambda<MaterialCardView> implements Function0<MaterialCardView> {
        CardViewSupplier() {
            super(0);
        }

        public final MaterialCardView invoke() {
            return (MaterialCardView) SumUpNotificationBanner.this.findViewById(R.id.cardView);
        }
    }

    final class TitleViewSupplier extends Lambda<TextView> implements Function0<TextView> {
        TitleViewSupplier() {
            super(0);
        }

        public final TextView invoke() {
            return (TextView) SumUpNotificationBanner.this.findViewById(R.id.bannerTitleView);
        }
    }

    final class BodyViewSupplier extends Lambda<TextView> implements Function0<TextView> {
        BodyViewSupplier() {
            super(0);
        }

        public final TextView invoke() {
            return (TextView) SumUpNotificationBanner.this.findViewById(R.id.bodyView);
        }
    }

    final class ImageViewSupplier extends Lambda<AppCompatImageView> implements Function0<AppCompatImageView> {
        ImageViewSupplier() {
            super(0);
        }

        public final AppCompatImageView invoke() {
            return (AppCompatImageView) SumUpNotificationBanner.this.findViewById(R.id.bannerImageView);
        }
    }

    final class CtaButtonSupplier extends Lambda<SumUpButton> implements Function0<SumUpButton> {
        CtaButtonSupplier() {
            super(0);
        }

        public final SumUpButton invoke() {
            return (SumUpButton) SumUpNotificationBanner.this.findViewById(R.id.ctaButton);
        }
    }
}
