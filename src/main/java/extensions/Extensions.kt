package extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Resource helpers of the circuit design components.
 */
fun Context.getDimension(@DimenRes id: Int): Float = resources.getDimension(id)

fun Context.drawableFromRes(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Tints a mutable copy of the drawable with the colour resource.
 */
fun Context.tintDrawable(drawable: Drawable, @ColorRes colorRes: Int): Drawable {
    val wrapped = DrawableCompat.wrap(drawable.mutate())
    DrawableCompat.setTint(wrapped, ContextCompat.getColor(this, colorRes))
    return wrapped
}

fun Context.tintedDrawable(@DrawableRes id: Int, @ColorRes colorRes: Int): Drawable? =
    drawableFromRes(id)?.let { tintDrawable(it, colorRes) }

/**
 * Pixels as a text size in sp.
 */
fun Resources.toSp(pixels: Float): Float = pixels / displayMetrics.scaledDensity
