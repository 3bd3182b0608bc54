/*
 * Calls the startObserve hook after the base onCreate, so observers attach once initView and
 * initData have run.
 */
package com.ralvovio.paperwalk.ui.base

import android.os.Bundle
import app.ui.loadmore.ErrorHandlingViewModel

abstract class BaseVMActivity<VM : ErrorHandlingViewModel> : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }


    open fun startObserve() {

    }

}
