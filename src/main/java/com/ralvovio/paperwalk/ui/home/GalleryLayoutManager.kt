/*
 * Extends a linear layout manager so that each child is scaled by its distance from an anchor
 * edge, after every layout and after every scroll in either axis. The child's leading edge is
 * mapped into the range -1..1 relative to the anchor, and the scale falls linearly with that
 * value's size. scaleOffset is computed on the first completed layout, so scrolling uses it only
 * after a layout has run.
 */
package com.ralvovio.paperwalk.ui.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class GalleryLayoutManager protected constructor() : LinearLayoutManager(null) {

  private fun scaleChildViews(centerViewLeft: Float, moveDistance: Float) {
    (0 until childCount).forEach {
      getChildAt(it)?.apply {
        val left = if (orientation == VERTICAL) top else left
        // With SCALE_RATIO 1/6 and width 600, the anchor is 200, moveDistance is 200 and
        // scaleOffset is 1. A child at left 300 gets value 0.5 and scale 0.5; one at 200 keeps
        // scale 1.
        val value = 1f.coerceAtMost(max(-1f, (left - centerViewLeft) / moveDistance))
        // Both branches come down to 1 minus the absolute value times scaleOffset.
        if (value > 0) {
          applyScale(this, (1f - value * scaleOffset))
        } else {
          applyScale(this, value * scaleOffset + 1)
        }
      }
    }
  }

  private fun scaleByWidth() {
    val centerViewLeft = (width * 2 * SCALE_RATIO)
    val moveDistance = (width * (1 - 4 * SCALE_RATIO))
    scaleChildViews(centerViewLeft, moveDistance)
  }

  private fun scaleByHeight() {
    val centerViewLeft = (height * 2 * SCALE_RATIO)
    val moveDistance = (height * (1 - 4 * SCALE_RATIO))
    scaleChildViews(centerViewLeft, moveDistance)
  }

  private fun scaleForOrientation() {
    // Any other orientation leaves the children unscaled.
    when (orientation) {
      HORIZONTAL -> scaleByWidth()
      VERTICAL -> scaleByHeight()
      else -> {
      }
    }
  }

  // Scales around the bottom centre of the view
  private fun applyScale(view: View, scale: Float) {
    view.pivotX = view.width / 2F
    view.pivotY = view.height.toFloat()
    view.scaleX = scale
    view.scaleY = scale
  }

  override fun onLayoutCompleted(state: RecyclerView.State?) {
    super.onLayoutCompleted(state)
    // Computed only while the value is zero, so a nonzero value set earlier is kept. A later
    // change to SCALE_RATIO does not recompute it.
    if (scaleOffset == 0f) {
      scaleOffset = 2 * SCALE_RATIO / (1 - 4 * SCALE_RATIO)
    }
    scaleForOrientation()
  }

  override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    // Scaling uses child positions after dx is applied.
    return super.scrollHorizontallyBy(dx, recycler, state).also { scaleByWidth() }
  }

  override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    return super.scrollVerticallyBy(dy, recycler, state).also { scaleByHeight() }
  }

  var scaleOffset: Float = 0f

  companion object {
    var SCALE_RATIO = 1f / 6f
  }

}
