/*
 * Defines a base for single-line, bold, centered buttons whose subclasses supply the text color.
 * Each constructor applies the same styling and starts at GIGA size; setSize later sets horizontal
 * padding, and onMeasure forces the height from the size's dimension. Each measure pass reapplies
 * icon padding and tints the leading icon, or the chevron when extra options are on. setText
 * lowercases all-caps text before formatting. setCompoundDrawables passes icons on only when size,
 * position and the extra-options flag allow them, and otherwise just logs a warning.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatButton
import compat.ColorCompat
import dimensions.getDimensionAsInt
import extensions.drawableFromRes
import extensions.getDimension
import extensions.tintDrawable
import extensions.tintedDrawable
import extensions.toSp
import formatting.TextFormatter
import java.util.Locale
import logging.Logger
import resources.ButtonDimens
import resources.ButtonIcons
import resources.ButtonSpacing

/**
 * The three constructors repeat the same setup, so the styling holds whichever view constructor is
 * used.
 */
abstract class SumUpButtonBase : AppCompatButton {

    private var size: Size

    constructor(context: Context) : super(context) {
        setAllCaps(false)
        maxLines = 1

        // This only warns: text longer than 20 characters is still kept and shown.
        if (text.length > 20) {
            Logger.warn("Button text cannot exceed 20 characters")
        }

        // The dimension is converted to sp because setTextSize(float) reads its argument in scaled
        // pixels.
        setTextSize(resources.toSp(this.context.getDimension(ButtonDimens.textSize)))
        typeface = Typeface.DEFAULT_BOLD
        maxWidth = this.context.getDimension(ButtonDimens.maxWidth).toInt()
        setButtonMinWidth(this.context.getDimensionAsInt(ButtonSpacing.minWidth))

        // On versions above Lollipop, clearing the state list animator removes the default press
        // elevation animation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            this.stateListAnimator = null
        }

        gravity = Gravity.CENTER

        // Each instance starts at GIGA. Padding is not set here, only by setSize.
        size = Size.GIGA
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAllCaps(false)
        maxLines = 1

        if (text.length > 20) {
            Logger.warn("Button text cannot exceed 20 characters")
        }

        setTextSize(resources.toSp(this.context.getDimension(ButtonDimens.textSize)))
        typeface = Typeface.DEFAULT_BOLD
        maxWidth = this.context.getDimension(ButtonDimens.maxWidth).toInt()
        setButtonMinWidth(this.context.getDimensionAsInt(ButtonSpacing.minWidth))

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            this.stateListAnimator = null
        }

        gravity = Gravity.CENTER

        size = Size.GIGA
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        setAllCaps(false)
        maxLines = 1

        if (text.length > 20) {
            Logger.warn("Button text cannot exceed 20 characters")
        }

        setTextSize(resources.toSp(this.context.getDimension(ButtonDimens.textSize)))
        typeface = Typeface.DEFAULT_BOLD
        maxWidth = this.context.getDimension(ButtonDimens.maxWidth).toInt()
        setButtonMinWidth(this.context.getDimensionAsInt(ButtonSpacing.minWidth))

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            this.stateListAnimator = null
        }

        gravity = Gravity.CENTER

        size = Size.GIGA
    }

    /**
     * Each size names the padding dimension that setSize applies to the left and right sides.
     */
    enum class Size(@DimenRes val paddingRes: Int) {
        GIGA(ButtonSpacing.gigaPadding),
        KILO(ButtonSpacing.kiloPadding),
    }

    /**
     * This color tints the chevron and the leading icon on every measure pass.
     */
    @ColorRes
    abstract fun getTextColorRes(): Int

    /**
     * When true, the chevron replaces the leading icon, and a right-hand icon passes the check in
     * setCompoundDrawables.
     */
    private var extraOptions: Boolean = false

    /**
     * Sets the chevron, tinted with the text color, at the right; left, top and bottom are passed
     * as null, so any leading icon is dropped.
     */
    private fun applyChevronIcon() {
        val icon = context.tintedDrawable(ButtonIcons.chevron, getTextColorRes())
        super.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
    }

    /**
     * Re-tints only the left drawable and clears the other three. With no left drawable, nothing
     * changes.
     */
    protected fun tintLeadingIcon(@ColorRes colorRes: Int) {
        if (extraOptions) {
            applyChevronIcon()
        } else {
            compoundDrawables[0]?.let { leadingDrawable ->
                super.setCompoundDrawablesWithIntrinsicBounds(
                    context.tintDrawable(leadingDrawable, colorRes),
                    null,
                    null,
                    null
                )
            }
        }
    }

    protected fun applyIconLayout(@ColorRes colorRes: Int) {
        compoundDrawablePadding = context.getDimensionAsInt(ButtonSpacing.iconPadding)
        tintLeadingIcon(colorRes)
    }

    /**
     * Stores the size for onMeasure and the icon checks, then resolves its padding dimension to
     * pixels for both sides.
     */
    protected open fun setSize(size: Size) {
        this.size = size
        setPadding(context.getDimensionAsInt(size.paddingRes))
    }

    protected fun setPadding(padding: Int) {
        setPadding(padding, 0, padding, 0)
    }

    protected open fun getSize(): Size = size

    protected fun setWithExtraOptions(withExtraOptions: Boolean) {
        extraOptions = withExtraOptions
        if (withExtraOptions) {
            applyChevronIcon()
        }
    }

    protected fun setBackgroundRes(res: Int) {
        this.background = context.drawableFromRes(res)
    }

    protected fun setTextColorRes(@ColorRes res: Int) {
        setTextColor(ColorCompat.getColor(context, res))
    }

    /**
     * Keeps the given width spec but forces an EXACTLY height from the icon-size dimension of the
     * current size. For example, a KILO button is always as tall as kiloIconSize, whatever its
     * text needs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                context.getDimension(
                    when (getSize()) {
                        Size.GIGA -> ButtonDimens.gigaIconSize
                        Size.KILO -> ButtonDimens.kiloIconSize
                    }
                ).toInt(), View.MeasureSpec.EXACTLY
            )
        )
        // Runs after every measure, so icon padding and tint are reapplied after any drawable or
        // text-color change.
        applyIconLayout(getTextColorRes())
    }

    /**
     * Convenience method to set both min size of the button.
     */
    protected fun setButtonMinWidth(mininumWidth: Int) {
        // minWidth is the TextView limit and setMinimumWidth the View one; setting both keeps
        // either from holding a smaller value.
        minWidth = mininumWidth
        setMinimumWidth(mininumWidth)
    }

    /**
     * Default text formatting for buttons (handle text casing mainly).
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // A null text becomes an empty string.
        val buttonText = text?.toString() ?: ""
        // Text with no lowercase letters, such as "PAY NOW", becomes "pay now" before formatting,
        // while "Pay Now" stays as it is. Text with no letters at all passes the check and comes
        // out unchanged.
        val textNoCapsOrLowerCase =
            if (buttonText.uppercase(Locale.getDefault()) == buttonText) {
                buttonText.lowercase(Locale.getDefault())
            } else {
                buttonText
            }

        super.setText(
            TextFormatter.format(textNoCapsOrLowerCase),
            type
        )
    }

    /**
     * The checks run in order, and a call that fails one keeps the current drawables. On a KILO
     * button every call only logs, even one with all four drawables null.
     */
    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        // We do want to warn users about using icons where they're not supposed to.
        if (getSize() == Size.KILO) {
            Logger.warn("Cannot use icon for buttons with Kilo size")
        } else if (top != null) {
            Logger.warn("Cannot use an icon at the top of a button")
        } else if (bottom != null) {
            Logger.warn("Cannot use an icon at the bottom of a button")
        } else if (right != null && !extraOptions) {
            Logger.warn("Cannot use an icon at the right of a button. " +
                    "If you want to show a chevron for more options use the " +
                    "`sumupButtonWithExtraOptions` attribute.")
        } else {
            // Reached only for a non-KILO size with no top or bottom icon, and either no right
            // icon or extra options enabled.
            super.setCompoundDrawables(left, top, right, bottom)
        }
    }

    companion object
}
