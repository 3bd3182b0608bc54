package app.view.util

import android.graphics.Color

// Compares one minus the perceived luminance of the color against the threshold.
internal fun Int.isColorDark(blackThreshold: Double = 0.5): Boolean {
    // Transparent counts as light. Example: opaque red gives 1 - 0.299 = 0.701, which is dark at
    // the 0.5 default.
    return if (this == Color.TRANSPARENT) false
    else 1 - (0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this)) / 255 >= blackThreshold
}

/**
 * Alpha runs 0..1 and is truncated onto 0..255, so 0.5 gives 127.
 */
internal fun Int.withAlpha(alpha: Float): Int {
    return Color.argb((255 * alpha).toInt(), Color.red(this), Color.green(this), Color.blue(this))
}
