/*
 * Base for the app's screens: onCreate sets the subclass layout, registers with ActivityHelper,
 * then runs initView before initData, so views exist before either hook runs. The activity is its
 * own main-thread coroutine scope, cancelled in onDestroy, and a back press from the task root
 * opens HomeActivity first.
 */
package com.ralvovio.paperwalk.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import util.ActivityHelper
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    private val scope: CoroutineScope = MainScope()

    /**
     * Delegating to scope lets subclasses call launch directly, and cancel() in onDestroy stops
     * those coroutines along with the activity.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    abstract fun getLayoutResId(): Int
    abstract fun initView()

    open fun initData() {

    }

    fun setToolbar(toolbar: Toolbar?, titleView: TextView?, title: String) {
        configureToolbar(toolbar, titleView, title, true)
    }

    /**
     * The action bar's own title is turned off so only titleView shows the text; with a null
     * titleView no title appears at all.
     */
    fun configureToolbar(toolbar: Toolbar?, titleView: TextView?, title: String, hasBackIcon: Boolean) {
        setSupportActionBar(toolbar)
        titleView?.text = title

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(hasBackIcon)
            it.setHomeButtonEnabled(hasBackIcon)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    fun setToolbarTitle(title: String) {
        // The non-null cast throws if the layout has no title_layout view, while a missing
        // toolbar_title is tolerated.
        setToolbar(findViewById<View>(R.id.title_layout) as Toolbar,
            findViewById<View>(R.id.toolbar_title) as TextView?, title)
    }
    fun setToolbarTitleRes(@StringRes title: Int) {
        setToolbar(findViewById<View>(R.id.title_layout) as Toolbar,
            findViewById<View>(R.id.toolbar_title) as TextView?, getString(title))
    }

    fun setToolbarTitleResWithBackIcon(@StringRes title: Int, backIcon : Boolean) {
        configureToolbar(findViewById<View>(R.id.title_layout) as Toolbar,
            findViewById<View>(R.id.toolbar_title) as TextView?, getString(title), backIcon)
    }

    override fun onBackPressed() {
        // Opening HomeActivity before the default handling closes this screen keeps the user in
        // the app when nothing sits below it.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        ActivityHelper.addActivity(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so the task-root rule applies to it too.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
