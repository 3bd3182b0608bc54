/*
 * Reads styled attributes with fallbacks. The fallback lambda is invoked only when the attribute
 * yields no usable value, so it can be a costly default.
 */
package app.view.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.StyleableRes
import androidx.core.content.res.ResourcesCompat

/**
 * A colour of 0 counts as missing, so an attribute set to fully transparent black also returns the
 * fallback.
 */
internal fun TypedArray.getColorOrDefault(@StyleableRes attr: Int, fallback: () -> Int): Int {
    val color = getColor(attr, 0)
    return if (color == 0) fallback() else color
}

internal fun TypedArray.getTypefaceOrDefault(context: Context, @StyleableRes attr: Int, fallback: () -> Typeface): Typeface {
    val fontRes = getResourceId(attr, 0)
    // A font id that getFont cannot load, returning null, also falls back.
    return if (fontRes == 0) fallback()
    else ResourcesCompat.getFont(context, fontRes) ?: fallback()
}
