/*
 * Tints a drawable through a DrawableCompat wrapper and returns that wrapper, not the receiver.
 */
package app.tint

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.tint(@ColorInt color: Int): Drawable {
    val drawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(drawable, color)
    return drawable
}
