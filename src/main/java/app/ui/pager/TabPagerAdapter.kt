/*
 * Backs a pager with two parallel lists, one of fragments and one of titles, where index i of each
 * describes the same page.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    /**
     * The page count comes from the fragment list, which stays the same length as titles because
     * addFragment is the only place either list grows.
     */
    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * A position outside the added pages throws IndexOutOfBoundsException, and the same holds in
     * getItem.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Both lists are appended together, so pages keep the order in which they were added.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        titles.add(title)
    }
}
