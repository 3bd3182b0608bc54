/*
 * Shared click listener that opens the about screen by router path, whatever view was clicked.
 */
package com.ralvovio.paperwalk.ui.setting.about

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object AboutNavigator:View.OnClickListener{
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/jump/about").navigation()
    }

}
