/*
 * Checks the reports tab of the home screen, with reports made through the app's own API. The
 * check list pages in tens with a no-more footer, and the reduce list shows its report's state and
 * opens ready reports. Logging out empties both lists. paidReport makes and pays a check order;
 * given reduce, it also marks that report ready, pays a reduce order on it and returns the reduce
 * report's number instead. The tab is reached through the launcher intent and the splash screen.
 */
package com.ralvovio.paperwalk.report

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.network.PaperApi
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.document.DocumentPreviewActivity
import com.ralvovio.paperwalk.ui.home.HomeActivity
import com.ralvovio.paperwalk.ui.splash.SplashActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import report.viewmodel.ReportListFragment
import report.viewmodel.ReportTabsFragment

/** Paid check (and, given [reduce], reduce) reports of the logged-in user, made through the app's API. */
fun AppTest.paidReport(text: String, reduce: Boolean = false): String = runBlocking {
    // runBlocking waits for the suspending API calls; the first argument is left empty, and both
    // data and orderNo must be present or the call fails.
    val order = PaperApi.apiService.checkText("", text).data!!.orderNo!!
    AppTest.backend.markPaid(order)
    val check = AppTest.backend.reportFor(order)
    // Without reduce, the check report is returned as paid but not ready.
    if (!reduce) return@runBlocking check
    AppTest.backend.markReady(check)
    val reduceOrder = PaperApi.apiService.getReduceResult(check).data!!.orderNo!!
    AppTest.backend.markPaid(reduceOrder)
    AppTest.backend.reportFor(reduceOrder)
}

class ReportsTest : AppTest() {
    private fun openReportsTab(): ReportTabsFragment {
        // Starts the app as the launcher would, through SplashActivity, which is expected to go on
        // to HomeActivity.
        launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val home = next(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_report
        lateinit var tabs: ReportTabsFragment
        // The fragment is looked up only once visible; single() fails if the manager holds none or
        // more than one.
        waitFor { home.supportFragmentManager.fragments.any { it.isVisible && it is ReportTabsFragment } }
        tabs = home.supportFragmentManager.fragments.single { it is ReportTabsFragment } as ReportTabsFragment
        return tabs
    }

    private fun page(tabs: ReportTabsFragment, index: Int): RecyclerView {
        tabs.requireView().findViewById<ViewPager>(R.id.vp_report_list).currentItem = index
        // Waits until the child manager holds more than index fragments, so the page's fragment
        // exists before it is searched for.
        waitFor { tabs.childFragmentManager.fragments.size > index }
        val fragment = tabs.childFragmentManager.fragments.filterIsInstance<ReportListFragment>()
            .single { it.requireArguments().getString("INTENT_TYPE") == if (index == 0) "check" else "reduce" }
        return fragment.requireView().findViewById(R.id.rv_list)
    }

    private fun rows(list: RecyclerView): List<String> {
        // Measured and laid out by hand over a 100000 px height, so every row becomes a child view
        // and childCount covers the whole list.
        list.measure(0, 0); list.layout(0, 0, 1080, 100_000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    @Test
    fun checkTabListsTheUsersReportsInPagesReduceTabItsReduceReportsAndLogoutClearsThem() {
        loginAs("reports-user")
        val reduced = paidReport("第一篇论文的正文。它有两句话。", reduce = true)
        repeat(10) { paidReport("论文 $it 的正文。") }
        val tabs = openReportsTab()
        val indicator = tabs.requireView().findViewById<LinearLayout>(R.id.indicator_report_list)
        // TabMode 2 (declared and read as a dimension, 2px) spreads the tabs over the width
        assertEquals(1f, (indicator.getChildAt(0).layoutParams as LinearLayout.LayoutParams).weight)

        val check = page(tabs, 0)
        // Ten plain reports plus the reduce's own check report make 11 check reports; the first
        // page holds 10, newest first.
        waitFor { rows(check).size >= 10 }
        assertEquals(10, check.adapter!!.itemCount)
        assertTrue(rows(check)[0].contains("论文 9 的正文"))
        val refresh = check.parent as SmartRefreshLayout
        // Load-more starts only after the first refresh has settled.
        waitFor { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        waitFor { check.adapter!!.itemCount == 12 }
        assertEquals(12, check.adapter!!.itemCount) // 11 reports and the no-more footer
        assertTrue(rows(check).last().isNotEmpty())

        val reduce = page(tabs, 1)
        waitFor { reduce.adapter!!.itemCount > 0 }
        val reduceRows = rows(reduce)
        assertEquals(2, reduceRows.size) // one reduce report and the footer
        assertTrue(reduceRows[0], reduceRows[0].contains(reduced) && reduceRows[0].contains("降重中"))

        // a report in progress only toasts; a ready one opens its document screen
        reduce.getChildAt(0).performClick()
        assertEquals("正在检测中，请完成后点击查看", ShadowToast.getTextOfLatestToast())
        backend.markReady(reduced)
        // Both lists are refreshed; the reduce one must reload to show the report's new 已完成 state.
        refresh.autoRefresh()
        (reduce.parent as SmartRefreshLayout).autoRefresh()
        waitFor { rows(reduce).firstOrNull()?.contains("已完成") == true }
        reduce.getChildAt(0).performClick()
        var started: Intent? = null
        waitFor { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(DocumentPreviewActivity::class.java.name, started!!.component!!.className)
        assertEquals(reduced, started!!.getStringExtra("reportNo"))

        // Logout alone is expected to clear both lists, with no tap on them.
        AppService.getLoginService().loginOut()
        waitFor { check.adapter!!.itemCount == 0 && reduce.adapter!!.itemCount == 0 }
        assertEquals(0, check.adapter!!.itemCount + reduce.adapter!!.itemCount)
    }
}
