package com.ralvovio.paperwalk

import android.content.Intent
import androidx.fragment.app.Fragment
import app.main.HomeFragment
import app.setting.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperwalk.ui.home.HomeActivity
import com.ralvovio.paperwalk.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import report.viewmodel.ReportTabsFragment

class StartTest : AppTest() {
    @Test
    fun launcherOpensHomeAndTheBottomBarSwitchesTabs() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        launch(SplashActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val home = nextController(HomeActivity::class.java)

        fun shown(): Fragment = home.get().supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown() is HomeFragment)
        var bar = home.get().findViewById<BottomNavigationView>(R.id.nav_view)
        bar.selectedItemId = R.id.navigation_report
        waitFor { shown() is ReportTabsFragment }
        assertTrue(shown() is ReportTabsFragment)
        bar.selectedItemId = R.id.navigation_settings
        waitFor { shown() is SettingsFragment }
        assertTrue(shown() is SettingsFragment)
        // Recreated (a rotation): the restored tabs are reused, so one tab still shows and the bar switches it.
        home.recreate()
        assertTrue(shown() is SettingsFragment)
        bar = home.get().findViewById(R.id.nav_view)
        bar.selectedItemId = R.id.navigation_home
        waitFor { shown() is HomeFragment }
        assertTrue(shown() is HomeFragment)
    }
}
