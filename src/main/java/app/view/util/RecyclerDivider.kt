/*
 * Shows a divider view only while a visible list has scrolled past a threshold. The check runs
 * once on attach and again after every scroll callback.
 */
package app.view.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.attachDivider(divider: View) {
    updateDivider(divider)
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateDivider(divider)
        }
    })
}

fun RecyclerView.updateDivider(divider: View) {
    if (!isVisible()) {
        divider.setGone()
    } else {
        // The threshold is twice the divider's measured height: with a 2 px divider, an offset of
        // 4 stays gone and 5 shows it.
        divider.setVisibleOrGone(computeVerticalScrollOffset() > divider.measuredHeight * 2)
    }
}
