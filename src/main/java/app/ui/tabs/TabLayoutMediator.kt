package app.ui.tabs

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Keeps a TabLayout's tabs on the pages and titles of a ViewPager.
 */
class TabLayoutMediator(private val tabLayout: TabLayout, private val viewPager: ViewPager) {
    /** With [autoRefresh] the tabs follow later changes of the pager's adapter too. */
    fun attach(autoRefresh: Boolean) = tabLayout.setupWithViewPager(viewPager, autoRefresh)
}
