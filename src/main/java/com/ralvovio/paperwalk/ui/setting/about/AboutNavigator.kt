package com.ralvovio.paperwalk.ui.setting.about

import android.view.View
import p2.a_2

/**
 * A stateless shared listener that routes to the path AboutActivity is registered under.
 */
object AboutNavigator:View.OnClickListener{
    override fun onClick(v: View?) {
        a_2.c().a("/jump/about").navigation()
    }

}
