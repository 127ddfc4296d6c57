package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import app.logging.Logger
import app.resources.R
import app.ui.style.BannerKind

/**
 * Custom UI Component used every time that a row in a list item needs to start the navigation to a
 * specific location (e.g. another flow, screen or url)
 */
public class SumUpOneLineNavigationListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, so the inflate in init must run before any of these views is read.
     * NONE skips locking on the lookup.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.sumup_o_l_n_title)
    }

    private val labelView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.sumup_o_l_n_label)
    }

    private val statusPill: SumUpStatusPill by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.sumup_o_l_n_status_pill)
    }

    private val iconView: AppCompatImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.sumup_o_l_n_icon)
    }

    init {
        // Must come before the attribute handling below, because every setter reads the lazy
        // views.
        inflate(context, R.layout.sumup_one_line_navigation_list_item, this)
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpOneLineNavigationListItem,
            defStyleAttr,
            0
        ).apply {
            try {
                // With no icon attribute, getValue leaves resourceId at 0, so setIcon hides the
                // icon.
                setupIcon(this)
                setTitle(getString(R.styleable.SumUpOneLineNavigationListItem_sumup_o_l_n_title))
                setLabel(getString(R.styleable.SumUpOneLineNavigationListItem_sumup_o_l_n_label))
                // Runs after setLabel, so when both a label and a status label are set in XML, the
                // pill wins and the label ends hidden.
                setupStatusPill(this)
                setBackgroundResource(R.drawable.sumup_circuit_list_selectable_item_background)
            } finally {
                // In finally so the TypedArray is returned even if a setter throws.
                recycle()
            }
        }
        isClickable = true
        isFocusable = true
        // Clears any padding the background drawable applied in init.
        setPadding(0, 0, 0, 0)
    }

    private fun setupIcon(typedArray: TypedArray) {
        val iconValue = TypedValue()
        typedArray.getValue(
            R.styleable.SumUpOneLineNavigationListItem_sumup_o_l_n_icon,
            iconValue
        )
        setIcon(iconValue.resourceId)
    }

    private fun setupStatusPill(typedArray: TypedArray) {
        val statusLabel =
            typedArray.getString(R.styleable.SumUpOneLineNavigationListItem_sumup_o_l_n_status_label)
        val bannerStatusCode = typedArray.getInt(
            R.styleable.SumUpOneLineNavigationListItem_sumup_o_l_n_status_type,
            BannerKind.Neutral.code
        )
        // A status type int that matches no BannerKind skips setStatusPill entirely, leaving the
        // pill as inflated.
        BannerKind.values().firstOrNull { it.code == bannerStatusCode }?.let { bannerStatusType ->
            setStatusPill(statusLabel, bannerStatusType)
        }
    }

    /**
     * Icon is dynamic. It can change depending on the type of the row we want to show for the User
     *
     * @param resId An icon represented through a resID
     */
    public fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
        // 0 means no resource; the view is hidden rather than shown empty.
        iconView.isVisible = resId != 0
    }

    /**
     * Same as the method above, but using the Drawable already inflated.
     *
     * @param drawable Drawable we want to apply on the View
     */
    public fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.isVisible = drawable != null
    }

    /**
     * Optional raw text label. Can be empty. Controls the visibility of the StatusPill
     *
     * @param label is the label for the View
     */
    public fun setLabel(label: CharSequence?) {
        labelView.text = label
        // Only null hides the label. An empty string still shows it and hides the pill.
        if (label == null) {
            labelView.isVisible = false
        } else {
            Logger.warn(
                "SumUpOneLineNavigationListItem",
                "Setting label and hiding status pill. Both can't be shown simultaneously."
            )
            labelView.isVisible = true
            statusPill.isVisible = false
        }
    }

    /**
     * An optional value for the status label.
     * If this value is not present, the visibility of the pill will be GONE.
     *
     * @param label  is the label for the View
     * @param style  is the style for the [SumUpStatusPill]
     */
    public fun setStatusPill(label: CharSequence?, style: BannerKind = BannerKind.Neutral) {
        // Style is applied even when label is null and the pill ends hidden.
        statusPill.setStyle(style)
        statusPill.text = label
        if (label == null) {
            statusPill.isVisible = false
        } else {
            Logger.warn(
                "SumUpOneLineNavigationListItem",
                "Setting status pill and hiding label. Both can't be shown simultaneously."
            )
            statusPill.isVisible = true
            labelView.isVisible = false
        }
    }

    /**
     * The value for the title.
     *
     * @param title is the text for the View
     */
    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }
}
