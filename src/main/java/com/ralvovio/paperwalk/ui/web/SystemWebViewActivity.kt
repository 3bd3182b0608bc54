/*
 * Shows a web page in a plain WebView. The toolbar title comes from the "title" extra, or the app
 * name if that extra is missing. The "url" extra is loaded as soon as the view is set up.
 */
package com.ralvovio.paperwalk.ui.web

import android.webkit.WebView
import app.util.ResourceHelper
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity

class SystemWebViewActivity : BaseActivity() {


    override fun getLayoutResId(): Int = R.layout.activity_system_webview
    override fun initView() {
        val title = intent.getStringExtra("title") ?: ResourceHelper.getString(R.string.app_name)
        val url = intent.getStringExtra("url")
        setToolbarTitle(title)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.loadUrl(url!!)
    }

    override fun initData() {
    }

}
