package util

import android.view.View

/**
 * @param visible 是否可见
 * @param needGone gone 和 invisible 切换
 */
fun View.setVisibility(visible: Boolean, needGone: Boolean = true) {
    // needGone only matters when hiding: GONE frees layout space, INVISIBLE keeps it.
    if (visible) setVisible() else if (needGone) setGone() else setInvisible()
}

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}
