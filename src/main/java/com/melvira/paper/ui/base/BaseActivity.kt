/*
 * Base activity that inflates the subclass layout in onCreate, injects views, then runs initView
 * before initData, and cancels its main-thread coroutine scope in onDestroy. All title helpers go
 * through setupToolbar. It installs the toolbar as the action bar and writes the title into a
 * separate TextView. The toolbar up arrow and the back key both end in onBackPressed.
 */
package com.melvira.paper.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.core.mvvm.base.IBaseView
import app.common.core.util.AppInitializer
import com.melvira.paper.R
import com.melvira.paper.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), IBaseView, CoroutineScope {
    abstract fun getLayoutResId(): Int
    /**
     * Backs coroutineContext below, so launching in either this activity or coroutineScope uses
     * the same job and the main dispatcher.
     */
    val coroutineScope = MainScope()
    abstract override fun initView()

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        AppInitializer.injectView(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels this scope's job, which is coroutineScope's job, so coroutines started from
        // either are stopped when the activity is destroyed.
        cancel()
    }

    /**
     * 点击 toolbar返回箭头触发事件
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = true
        when (item.itemId) {
            // The up arrow behaves like the back key and the item counts as consumed; other items
            // fall to the default handling.
            android.R.id.home -> onBackPressed()
            else -> consumed = super.onOptionsItemSelected(item)
        }

        return consumed
    }

    /**
     * 设置标题，canBack 控制是否显示返回箭头
     */
    fun setTitleRes(@StringRes titleRes: Int, canBack: Boolean) {
        // The layout must contain a Toolbar with id title_layout, otherwise the cast throws.
        setupToolbar(findViewById<View>(R.id.title_layout) as Toolbar,
                findViewById<TextView>(R.id.toolbar_title),
                getString(titleRes),
                canBack)
    }

    /**
     * 设置标题
     */
    fun setTitleRes(@StringRes titleRes: Int) {
        setupToolbar(findViewById<View>(R.id.title_layout) as Toolbar,
                findViewById<TextView>(R.id.toolbar_title),
                getString(titleRes))
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        setupToolbar(findViewById<View>(R.id.title_layout) as Toolbar, findViewById<TextView>(R.id.toolbar_title), title)
    }

    /**
     * Generates an overload without canBack for Java callers, who then get the up arrow by
     * default.
     */
    @JvmOverloads
    fun setupToolbar(toolbar: Toolbar, titleView: TextView?, title: String, canBack: Boolean = true) {
        setSupportActionBar(toolbar)
        titleView?.run {
            text = title
        }
        supportActionBar?.run {

            setDisplayHomeAsUpEnabled(canBack)
            setHomeButtonEnabled(canBack)
            // The toolbar's own title is hidden because the text is shown in titleView instead.
            setDisplayShowTitleEnabled(false)
        }
    }

    override fun onBackPressed() {
        // When this is the last activity in its task, HomeActivity is opened before finishing, so
        // going back lands on the home screen instead of leaving the app.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onBackPressed()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

}
