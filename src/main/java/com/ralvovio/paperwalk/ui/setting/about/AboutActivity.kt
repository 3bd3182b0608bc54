/*
 * About screen reachable at router path "/jump/about"; it shows the app name joined with a fixed
 * version label.
 */
package com.ralvovio.paperwalk.ui.setting.about

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity

@Route(path = "/jump/about")
class AboutActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_about

    override fun initView() {
        setToolbarTitleRes(R.string.about)

        val appName = getString(R.string.app_name)
        val tvAppInfo = findViewById<TextView>(R.id.tv_app_info)
        // The label is a literal, not read from package info; an app name of X gives "X V1.2.8".
        val appInfo = "$appName V1.2.8"
        tvAppInfo.text = appInfo
    }
}
