/*
 * Shows the about screen: it sets the about title and fills the info label with the app name
 * followed by a fixed version literal.
 */
package com.melvira.paper.ui.setting.about

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

@Route(path = "/jump/about")
class AboutActivity : BaseActivity() {


    override fun initView() {
        setTitleRes(R.string.about)

        val name = getString(R.string.app_name)

        tv_app_info.text = "$name V1.0.9"
    }

    override fun getLayoutResId(): Int = R.layout.activity_about
}
