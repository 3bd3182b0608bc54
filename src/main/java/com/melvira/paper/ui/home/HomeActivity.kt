/*
 * Hosts three tab fragments in one container under a bottom navigation bar. Tabs are switched by
 * hiding and showing fragments rather than replacing them, so each fragment keeps its state.
 * activeFragment tracks the visible tab: the navigation listener hides it on every switch, and
 * onActivityResult forwards results only to it. Pressing back sends the user to the launcher home
 * screen instead of closing the activity.
 */
package com.melvira.paper.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ralvovio.paperwalk.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvira.paper.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_home.*
import lib.helper.common.ActivityHelper
import lib.paper.core.ui.home.HomeFragment
import lib.paper.core.ui.report.ReportFragment
import lib.paper.core.ui.setting.SettingFragment
import lib.paper.core.util.BooleanPreference

class HomeActivity : BaseActivity() {
    private var mFirstAgree: Boolean by BooleanPreference("first_agree", false)
    // After a recreation the fragment manager has restored the tabs, which are reused.
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag("home") ?: HomeFragment() }
    private val settingFragment by lazy { supportFragmentManager.findFragmentByTag("setting") ?: SettingFragment() }
    private val reportFragment by lazy { supportFragmentManager.findFragmentByTag("report") ?: ReportFragment() }
    /**
     * This is set in setupFragments, which initView calls. The listener and onActivityResult both
     * read it, so they must not run before initView.
     */
    private lateinit var activeFragment:Fragment

    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Each branch hides the current tab, shows its target and records the target as
            // active. Returning true lets the navigation bar mark the item as selected, and false
            // leaves the selection unchanged for any other id.
            when (item.itemId) {
                R.id.navigation_home -> {
                    ActivityHelper.applyDefault(this@HomeActivity, null)

                    this@HomeActivity.supportFragmentManager.beginTransaction().run {
                        hide(activeFragment)
                        show(homeFragment)
                        commit()
                    }
                    activeFragment = homeFragment
                    return true
                }
                R.id.navigation_report -> {
                    // Only the report tab calls applyForReport. The other two tabs call
                    // applyDefault, as initView does.
                    ActivityHelper.applyForReport(this@HomeActivity)

                    this@HomeActivity.supportFragmentManager.beginTransaction().run {
                        hide(activeFragment)
                        show(reportFragment)
                        commit()
                    }
                    activeFragment = reportFragment
                    return true
                }

                R.id.navigation_dashboard -> {
                    ActivityHelper.applyDefault(this@HomeActivity, null)

                    this@HomeActivity.supportFragmentManager.beginTransaction().run {
                        hide(activeFragment)
                        show(settingFragment)
                        commit()
                    }
                    activeFragment = settingFragment
                    return true
                }
            }
            return false
        }

    }

    fun goHome(context: Context) {

        try {
            // This starts the launcher home screen in a new task, so this activity is left in the
            // background.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            context.startActivity(intent)
        }
        catch (e:Exception) {
            if (context is Activity)
            {
                if (!context.moveTaskToBack(true))
                    context.finish()
            }
        }
    }

    /**
     * All three fragments are added once, with only home visible. activeFragment must be set
     * before the listener fires, because every branch hides it; after a recreation it is the
     * restored tab that was shown, and nothing is added again.
     */
    fun setupFragments() {
        nav_view.itemIconTintList = null

        nav_view.setOnNavigationItemSelectedListener(navigationListener)

        // On a fresh start no fragment is hidden yet, so home, first in the list, is picked. If
        // all three were hidden, first would throw.
        activeFragment = listOf(homeFragment, reportFragment, settingFragment).first { !it.isHidden }
        // Restored fragments are already in the manager, so adding them again is skipped.
        if (homeFragment.isAdded) return
        // Home is added visible. Report and setting are each added and then hidden at once, which
        // matches what activeFragment holds.
        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_container, homeFragment, "home")
            commit()
        }

        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_container, reportFragment, "report")
            hide(reportFragment)
            commit()
        }

        supportFragmentManager.beginTransaction().run {
            add(R.id.fragment_container, settingFragment, "setting")
            hide(settingFragment)
            commit()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    override fun initData() {

    }

    override fun initView() {
        ActivityHelper.applyDefault(this, null)

        setupFragments()

        initEvents()
    }

    fun initEvents() {}



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the visible tab receives the result. Hidden tabs never see it.
        activeFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back never finishes this activity. It always hands off to goHome.
        goHome(this)
    }
}
