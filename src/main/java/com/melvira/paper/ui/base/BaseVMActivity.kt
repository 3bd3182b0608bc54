/*
 * Adds a startObserve hook that runs after the parent onCreate, so observers are registered once
 * initView and initData have finished.
 */
package com.melvira.paper.ui.base

import android.os.Bundle
import app.common.core.mvvm.base.BaseViewModel
import app.common.core.mvvm.base.IBaseVMView

/**
 * VM
 * Activtiy基类
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity(), IBaseVMView {

    override fun startObserve() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
