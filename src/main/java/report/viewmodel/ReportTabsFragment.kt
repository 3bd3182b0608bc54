/*
 * Hosts two report lists, one for type check and one for type reduce, as ViewPager pages with a
 * tab indicator, and sets the page title. setupViews builds the fragment list and hands it to
 * ReportPagerAdapter through childFragmentManager, then links the indicator to the same ViewPager
 * and selects the first tab.
 */
package report.viewmodel

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.main.MainViewModel
import app.ui.loadmore.ViewModelFragment
import com.ralvovio.paperwalk.R
import com.quavazo.commonlib.view.ViewPagerIndicator
import java.util.ArrayList

class ReportTabsFragment : ViewModelFragment<MainViewModel>() {

    private lateinit var fragmentList: ArrayList<Fragment>

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_list
    }

    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.report_title)
        fragmentList = arrayListOf()
        fragmentList.add(ReportListFragment.newInstance("check"))
        fragmentList.add(ReportListFragment.newInstance("reduce"))
        requireView().findViewById<ViewPager>(R.id.vp_report_list).let {
            // childFragmentManager ties the page fragments to this fragment instead of to the
            // activity.
            it.adapter = ReportPagerAdapter(fragmentList, childFragmentManager)
            // Page 0 is the check list, which matches selectTab(0) below.
            it.currentItem = 0
        }
        requireView().findViewById<ViewPagerIndicator>(R.id.indicator_report_list)
            .setViewPager(requireView().findViewById(R.id.vp_report_list))
        requireView().findViewById<ViewPagerIndicator>(R.id.indicator_report_list).selectTab(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
