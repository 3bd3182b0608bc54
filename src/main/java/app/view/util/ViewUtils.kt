/*
 * Small View helpers for visibility, inflation, layout and padding. Each visibility setter returns
 * early if the value already matches, and the boolean forms pick between them.
 */
package app.view.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

internal fun View.setInvisible() {
    if (visibility == View.INVISIBLE) return
    visibility = View.INVISIBLE
}

internal fun View.setGone() {
    if (visibility == View.GONE) return
    visibility = View.GONE
}

internal fun ViewGroup.inflateView(@LayoutRes res: Int): View {
    // With attachToRoot false, the parent supplies layout params, but the returned view is not
    // added to it.
    return LayoutInflater.from(context).inflate(res, this, false)
}

internal fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * The right and bottom offsets are sizes added to left and top: a 100×40 view given layoutAt(10,
 * 5) lands at left 5, top 10, right 105, bottom 50.
 */
internal fun View.layoutAt(top: Int, left: Int = 0, rightOffset: Int = measuredWidth, bottomOffset: Int = measuredHeight) {
    layout(left, top, rightOffset + left, bottomOffset + top)
}

internal fun View.setVisible() {
    if (visibility == View.VISIBLE) return
    visibility = View.VISIBLE
}

internal fun View.setVisibleOrInvisible(visible: Boolean) {
    if (visible) setVisible()
    else setInvisible()
}

internal fun View.setVisibleOrGone(visible: Boolean) {
    if (visible) setVisible()
    else setGone()
}

/**
 * Each side defaults to its current padding, so only the sides passed change.
 */
internal fun View.setPaddingValues(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}
