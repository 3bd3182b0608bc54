/*
 * Shows a static screen reached by its route path, giving the base activity the attention layout
 * and setting the title from a string resource.
 */
package com.melvira.paper.ui.setting.attention

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.ui.base.BaseActivity

@Route(path = "/jump/attention")
class AttentionActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_attention
    }

    override fun initView() {
        setTitleRes(R.string.title_attention)
    }
}
