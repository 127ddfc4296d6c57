package dimensions

import android.content.Context
import androidx.annotation.DimenRes

/**
 * The dimension resource in whole pixels (truncated).
 */
fun Context.getDimensionAsInt(@DimenRes id: Int): Int = resources.getDimension(id).toInt()
