/*
 * Static attention screen at router path "/jump/attention" that only sets its toolbar title over a
 * fixed layout.
 */
package com.ralvovio.paperwalk.ui.setting.attention

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseActivity

@Route(path = "/jump/attention")
class AttentionActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_attention

    override fun initView() {
        setToolbarTitleRes(R.string.attention)
    }
}
