/*
 * Wraps a lambda as a ViewPager page-change listener.
 */
package util

import androidx.viewpager.widget.ViewPager

fun ViewPager.addPageChangeListener(listener: (Int) -> Unit) {
    addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        // Only page selection reaches the lambda; the scroll callbacks are empty.
        override fun onPageSelected(position: Int) = listener(position)

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    })
}
