/*
 * Hosts three tab fragments under a bottom navigation bar and switches between them by hiding the
 * current one and showing the chosen one, so every tab keeps its state. setupFragments installs
 * the listener, picks the active fragment and, on a fresh start, adds all three with the tags the
 * lazy lookups search for, hiding report and settings. The listener updates mActiveFragment on
 * each switch and starts or ends page tracking. Activity results go only to the active tab, and
 * Back sends the task to the home screen instead of finishing.
 */
package com.ralvovio.paperwalk.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.main.HomeFragment
import app.setting.SettingsFragment
import app.tracker.PageTracker
import app.util.PreferenceDelegate
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import report.viewmodel.ReportTabsFragment

class HomeActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    override fun initView() {
        // Tracking also starts here. The listener calls start for home and settings and end for
        // report.
        PageTracker.start(this, null)
        setupFragments()
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hidden tabs do not get the result through this path.
        mActiveFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so Back never finishes this activity.
        goHome(this)
    }

    private fun goHome(context: Context) {
        try {
            val homeIntent = Intent(Intent.ACTION_MAIN)
            // The launcher is started as a new task, so this activity's task stays intact behind
            // it.
            homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            context.startActivity(homeIntent)
        } catch (e: Exception) {
            if (context is Activity) {
                val result = context.moveTaskToBack(true)
                if (!result) context.finish()
            }
        }
    }

    // After a recreation the fragment manager has restored the tabs, which are reused.
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag("home") ?: HomeFragment() }
    private val settingFragment by lazy { supportFragmentManager.findFragmentByTag("setting") ?: SettingsFragment() }
    private val reportFragment by lazy { supportFragmentManager.findFragmentByTag("report") ?: ReportTabsFragment() }
    private lateinit var mActiveFragment: Fragment
    private var mFirstAgree: Boolean by PreferenceDelegate("first_agree", false)

    private val navListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                PageTracker.start(this, null)

                // Hiding rather than replacing keeps the previous tab's views and state alive.
                supportFragmentManager.beginTransaction().hide(mActiveFragment).show(homeFragment).commit()
                mActiveFragment = homeFragment
                true
            }
            R.id.navigation_report -> {
                PageTracker.end(this)
                supportFragmentManager.beginTransaction().hide(mActiveFragment).show(reportFragment).commit()
                mActiveFragment = reportFragment
                true
            }
            R.id.navigation_settings -> {
                PageTracker.start(this, null)

                supportFragmentManager.beginTransaction().hide(mActiveFragment).show(settingFragment).commit()
                mActiveFragment = settingFragment
                true
            }
            else -> false
        }
    }

    private fun setupFragments() {
        findViewById<BottomNavigationView>(R.id.nav_view).run {
            itemIconTintList = null
            setOnNavigationItemSelectedListener(navListener)
        }
        // Must be set before any navigation event, since the listener hides mActiveFragment. It is
        // home, or after a recreation the restored tab that was shown.
        mActiveFragment = listOf(homeFragment, reportFragment, settingFragment).first { !it.isHidden }
        // A fragment that is already added was restored from a previous instance, so adding the
        // tabs again would create duplicates.
        if (homeFragment.isAdded) return
        // These tags must match the ones used by the lazy lookups so a recreation finds the same
        // fragments. On a fresh start no fragment is hidden yet, so the first-match search above
        // picks home.
        supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, homeFragment, "home").commit()
        supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, reportFragment, "report").hide(reportFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, settingFragment, "setting").hide(settingFragment).commit()
    }

}
