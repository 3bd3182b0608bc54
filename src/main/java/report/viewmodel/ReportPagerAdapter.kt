package report.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.q_2

/**
 * 按传入的 Fragment 列表提供各个页面
 */
class ReportPagerAdapter(
    private var fragments: List<Fragment>,
    fm: FragmentManager?
) : q_2(fm!!) {

    /**
     * Page count is the list size, so any position from 0 to size minus 1 maps directly to a
     * fragment.
     */
    override fun e(): Int {
        return fragments.size
    }

    override fun v(position: Int): Fragment {
        return fragments[position]
    }
}
