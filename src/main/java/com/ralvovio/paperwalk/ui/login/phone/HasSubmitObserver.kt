/*
 * Shared Observer that shows one fixed toast each time the observed Boolean emits true; emissions
 * of false are ignored.
 */
package com.ralvovio.paperwalk.ui.login.phone

import androidx.lifecycle.Observer
import app.util.ResourceHelper

class HasSubmitObserver :Observer<Boolean>{
    override fun onChanged(t: Boolean) {
        if(t){
            ResourceHelper.showToast("已发送")
        }
    }
    companion object{
        val instance=HasSubmitObserver()
    }
}
