/*
 * Pages follow the fragment list's order and size. A null FragmentManager throws at construction
 * because of the !! unwrap.
 */
package report.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 按传入的 Fragment 列表提供各个页面
 */
class ReportPagerAdapter(
    private var fragments: List<Fragment>,
    fm: FragmentManager?
) : FragmentStatePagerAdapter(fm!!) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
