/*
 * Reads values from a Context: a dimension resource as a raw float, and a theme colour attribute
 * with an optional fallback.
 */
package app.view.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes

internal fun Context.getDimenFloat(@DimenRes dimen: Int): Float {
    val value = TypedValue()
    resources.getValue(dimen, value, true)
    return value.float
}

fun Context.getThemeColorOrDefault(@AttrRes attr: Int, fallback: (() -> Int)? = null): Int {
    val ta = theme.obtainStyledAttributes(intArrayOf(attr))
    try {
        val color = ta.getColor(0, 0)
        // A colour of 0 triggers the fallback only if one is given; without one, 0 is returned.
        return if (color != 0 || fallback == null) color else fallback()
    } finally {
        // Recycled in finally so the TypedArray is released even if the fallback throws.
        ta.recycle()
    }
}
