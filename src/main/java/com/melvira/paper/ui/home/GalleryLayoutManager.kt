/*
 * A LinearLayoutManager that rescales its children after each layout and each scroll. Each child's
 * scale depends on how far its leading edge lies from a fixed point one third of the way along the
 * axis. scaleSlope is derived once from the shared scaleFactor on the first completed layout.
 * Later scrolls reuse that slope, while startAt and maxDistance are recomputed from the current
 * size each time.
 */
package com.melvira.paper.ui.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Manager for RecyclerView to have an expanding gallery UI, where the centered item of the
 * layout has an increased size unlike its neighbors.
 */
internal class GalleryLayoutManager
protected constructor() : LinearLayoutManager(null) {

    private var scaleSlope: Float = 0f

    fun horizontalScale() {
        // With scaleFactor 1/6 and width 600, startAt is 200 and maxDistance is 600 × (1 − 4/6) =
        // 200.
        scaleChildren(2 * width * scaleFactor, width * (1 - 4 * scaleFactor))
    }

    fun verticalScale() {
        scaleChildren(2 * height * scaleFactor, height * (1 - 4 * scaleFactor))
    }

    fun updateScale(): Unit {
        when (orientation) {
            HORIZONTAL -> horizontalScale()
            VERTICAL -> verticalScale()
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Scaling uses the child positions after this scroll is applied.
        return super.scrollHorizontallyBy(dx, recycler, state).also { horizontalScale() }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return super.scrollVerticallyBy(dy, recycler, state).also { verticalScale() }
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)

        if (scaleSlope == 0f) {
            // With scaleFactor 1/6 the slope is (1/3)/(1/3) = 1. A child whose left edge is at 200
            // keeps scale 1, one at 300 or 100 gets 0.5, and one at 400 or 0 gets 0.
            scaleSlope = 2 * scaleFactor / (1 - 4 * scaleFactor)
        }

        updateScale()
    }

    // Scales each child by its normalized distance from startAt, clamped to [-1, 1].
    fun scaleChildren(startAt: Float, maxDistance: Float) {
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view != null) {
                var position = view.left.toFloat()
                if (orientation == VERTICAL) {
                    position = view.top.toFloat()
                }
                // The two branches below both compute 1 − |distance| × scaleSlope, because the
                // clamp keeps distance in [−1, 1].
                val distance = min(1.0f, max(-1.0f, (position - startAt) / maxDistance))
                if (distance > 0) {
                    setChildScale(view, 1f - distance * scaleSlope)
                } else {
                    setChildScale(view, 1f + distance * scaleSlope)
                }
            }
        }
    }

    fun setChildScale(view: View, scale: Float): Unit {
        view.pivotX = view.width / 2.0f
        // The pivot sits at the bottom centre, so a shrinking child keeps its bottom edge in
        // place.
        view.pivotY = view.height.toFloat()
        view.scaleX = scale
        view.scaleY = scale
    }

    companion object {
        /**
         * This value is shared by every instance. It sets startAt and maxDistance on every
         * rescale, but it sets scaleSlope only once.
         */
        var scaleFactor = 1.0f / 6.0f
    }
}
