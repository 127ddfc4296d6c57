/*
 * Ties the button to one ButtonStyle: assigning type applies that style's background and label
 * colour, and getTextColorRes reads the label colour from the same style.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import app.ui.style.ButtonStyle

/**
 * The circuit button: its style sets the background and the label colour.
 */
class SumUpButton : SumUpButtonBase {

    var type: ButtonStyle = ButtonStyle.PRIMARY
        set(value) {
            field = value
            setBackgroundRes(value.iconRes)
            setTextColorRes(value.labelColor)
        }

    constructor(context: Context) : super(context) {
        // The property initializer does not run the setter, so each constructor assigns PRIMARY
        // again to apply its resources.
        type = ButtonStyle.PRIMARY
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        type = ButtonStyle.PRIMARY
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        type = ButtonStyle.PRIMARY
    }

    override fun getTextColorRes(): Int = type.labelColor
}
