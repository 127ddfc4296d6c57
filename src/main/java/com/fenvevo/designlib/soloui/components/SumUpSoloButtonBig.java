/*
 * A fixed-height button built from an inflated layout that holds a main label and an optional
 * smaller subtle label. The constructor inflates the layout first, then styles both labels, then
 * applies the XML attributes. The labels are looked up lazily by id on first use, so that lookup
 * must come after the inflate. The text setters write through to the labels, and the subtle label
 * is shown only when it has text. The button type chooses the label colour and the background, and
 * enabled state is mirrored to both labels.
 */
package com.fenvevo.designlib.soloui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources2.ResourceExtensionsKt;
import app.ui.style.ButtonStyle;
import app.ui.style.StyleMapper;

import com.BuhlData.MeinBuero2.R;

import design.DesignUtils;


import text.TextExtensionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SumUpSoloButtonBig extends FrameLayout {

    public static final Companion Companion = new Companion(null);

    /**
     * Each Lazy runs its finder once, on the first getValue, and caches the found view from then
     * on. That first access must come after the constructor's inflate, or the lookup finds
     * nothing.
     */
    private final Lazy tvMainLazy = LazyKt.lazy(new TvMainFinder());
    private final Lazy tvSubtleLazy = LazyKt.lazy(new TvSubtleFinder());

    /**
     * applyAttributes always calls setButtonType during construction, so this default is replaced
     * before the constructor returns.
     */
    private ButtonStyle buttonType = ButtonStyle.PRIMARY;

    public SumUpSoloButtonBig(Context context) {
        this(context, null, 0);
    }

    public SumUpSoloButtonBig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order is required: the inflate supplies the labels that initViews styles, and initViews
     * hides the subtle label before applyAttributes can make it visible again through
     * setSubtleText.
     */
    public SumUpSoloButtonBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.solo_button_big, this);
        initViews();
        applyAttributes(attrs, defStyleAttr);
    }

    public final void setText(int res) {
        Intrinsics.checkNotNullExpressionValue(getTvMain(), "tvMain");
        TextExtensionsKt.setTextSafe(getTvMain(), getResources().getString(res));
    }

    public final void setText(String text) {
        TextView tvMain = getTvMain();
        Intrinsics.checkNotNullExpressionValue(tvMain, "tvMain");
        TextExtensionsKt.setTextSafe(tvMain, text);
    }

    /**
     * A null or empty string hides the subtle label (GONE, 8), and any other text shows it
     * (VISIBLE, 0). For example, "" leaves isEmpty true and hides it, while "1 item" shows it.
     */
    public final void setSubtleText(String subtleText) {
        TextView tvSubtle = getTvSubtle();
        Intrinsics.checkNotNullExpressionValue(tvSubtle, "tvSubtle");
        TextExtensionsKt.setTextSafe(tvSubtle, subtleText);
        TextView tvSubtle2 = getTvSubtle();
        Intrinsics.checkNotNullExpressionValue(tvSubtle2, "tvSubtle");
        boolean isEmpty = true;
        if (subtleText != null) {
            if (subtleText.length() != 0) {
                isEmpty = false;
            }
        }
        tvSubtle2.setVisibility(isEmpty ? 8 : 0);
    }

    /**
     * The resource variant applies the same rule, so a resource string of length 0 hides the
     * subtle label.
     */
    public final void setSubtleText(int res) {
        String text = getResources().getString(res);
        Intrinsics.checkNotNullExpressionValue(text, "resources.getString(stringRes)");
        TextView tvSubtle = getTvSubtle();
        Intrinsics.checkNotNullExpressionValue(tvSubtle, "tvSubtle");
        TextExtensionsKt.setTextSafe(tvSubtle, text);
        TextView tvSubtle2 = getTvSubtle();
        Intrinsics.checkNotNullExpressionValue(tvSubtle2, "tvSubtle");
        tvSubtle2.setVisibility(text.length() == 0 ? 8 : 0);
    }

    /**
     * Passing the state down lets each label use its own enabled or disabled appearance, since the
     * parent's flag alone does not change the children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        TextView tvMain = getTvMain();
        Intrinsics.checkNotNullExpressionValue(tvMain, "tvMain");
        tvMain.setEnabled(enabled);
        TextView tvSubtle = getTvSubtle();
        Intrinsics.checkNotNullExpressionValue(tvSubtle, "tvSubtle");
        tvSubtle.setEnabled(enabled);
    }

    /**
     * The height spec from the parent is ignored and replaced with an EXACTLY spec of the
     * dimension resource, so wrap_content or match_parent heights end up the same. Width measuring
     * is left to FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                (int) getResources().getDimension(R.dimen.solo_big_button_height), MeasureSpec.EXACTLY));
    }

    private TextView getTvMain() {
        return (TextView) this.tvMainLazy.getValue();
    }

    private TextView getTvSubtle() {
        return (TextView) this.tvSubtleLazy.getValue();
    }

    /**
     * The chosen style drives both the label colour of the two TextViews and the background
     * drawable resource.
     */
    private final void setButtonType(ButtonStyle value) {
        this.buttonType = value;
        applyTextColor(value.getLabelColor());
        applyBackground(value.getIconRes());
    }

    /**
     * The single layout-params instance is given to both labels, so both are horizontally centred
     * and wrap their content. Only horizontal padding is set because the height is forced in
     * onMeasure.
     */
    private final void initViews() {
        setClickable(true);
        setFocusable(true);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int padding = ResourceExtensionsKt.getDimensionAsInt(context, R.dimen.solo_big_button_horizontal_padding);
        setPadding(padding, 0, padding, 0);
        TextView tvMain = getTvMain();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tvMain.setLayoutParams(params);
        tvMain.setMaxLines(1);
        tvMain.setIncludeFontPadding(false);
        Intrinsics.checkNotNullExpressionValue(tvMain, "this");
        Resources resources = tvMain.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        tvMain.setTextSize(DesignUtils.scaledTextSize(resources,
                tvMain.getResources().getDimension(R.dimen.solo_big_button_text_size)));
        tvMain.setTypeface(Typeface.DEFAULT_BOLD);
        tvMain.setTextIsSelectable(false);
        TextView tvSubtle = getTvSubtle();
        tvSubtle.setLayoutParams(params);
        tvSubtle.setMaxLines(1);
        tvSubtle.setIncludeFontPadding(false);
        Intrinsics.checkNotNullExpressionValue(tvSubtle, "this");
        resources = tvSubtle.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        tvSubtle.setTextSize(DesignUtils.scaledTextSize(resources,
                tvSubtle.getResources().getDimension(R.dimen.solo_big_button_subtle_text_size)));
        // The subtle label starts hidden and becomes visible only through setSubtleText with
        // non-empty text.
        tvSubtle.setVisibility(View.GONE);
        tvSubtle.setTextIsSelectable(false);
    }

    /**
     * Attributes are applied through the public setters, so XML values pass the same visibility
     * and styling rules as calls made in code. buttonType falls back to index 0, and enabled falls
     * back to the view's current state. recycle runs in finally so the TypedArray is returned even
     * when a setter throws.
     */
    private final void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Resources.Theme theme = context.getTheme();
        Intrinsics.checkNotNullExpressionValue(theme, "context.theme");
        TypedArray typeArray = theme.obtainStyledAttributes(attributeSet,
                R.styleable.ButtonSoloBig, defStyleAttr, 0);
        Intrinsics.checkNotNullExpressionValue(typeArray, "context.theme.obtainStyl…SoloBig, defStyleAttr, 0)");
        try {
            this.setText(typeArray.getString(R.styleable.ButtonSoloBig_text));
            this.setSubtleText(typeArray.getString(R.styleable.ButtonSoloBig_subtleText));
            this.setButtonType(StyleMapper.fromIndex(typeArray.getInt(R.styleable.ButtonSoloBig_buttonType,
                    0)));
            this.setEnabled(typeArray.getBoolean(R.styleable.ButtonSoloBig_enabled, this.isEnabled()));
        } finally {
            typeArray.recycle();
        }
    }

    private final void applyBackground(int drawableRes) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.setBackground(DesignUtils.getBackgroundDrawable(context, drawableRes));
    }

    /**
     * The same colour resource is resolved against the current context and applied to both labels.
     */
    private final void applyTextColor(int labelColor) {
        this.getTvMain().setTextColor(ContextCompat.getColor(
                this.getContext(), labelColor));
        this.getTvSubtle().setTextColor(ContextCompat.getColor(
                this.getContext(), labelColor));
    }

    /**
     * Holds no state and no members beyond its constructors; the public constructor ignores its
     * marker argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Looks up the main label inside this view's inflated hierarchy. It returns null if the layout
     * lacks the id.
     */
    private final class TvMainFinder extends Lambda<TextView> implements Function0<TextView> {
        TvMainFinder() {
            super(0);
        }

        public final TextView invoke() {
            return findViewById(R.id.tv_main);
        }
    }

    private final class TvSubtleFinder extends Lambda<TextView> implements Function0<TextView> {
        TvSubtleFinder() {
            super(0);
        }

        public final TextView invoke() {
            return findViewById(R.id.tv_subtle);
        }
    }
}
