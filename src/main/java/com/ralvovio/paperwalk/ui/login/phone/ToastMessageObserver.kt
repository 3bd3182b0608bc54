/*
 * Shared Observer that shows every emitted String as a toast, reused through a single companion
 * instance.
 */
package com.ralvovio.paperwalk.ui.login.phone

import androidx.lifecycle.Observer
import app.util.ResourceHelper

class ToastMessageObserver : Observer<String> {
    override fun onChanged(message: String) {
        ResourceHelper.showToast(message)
    }
    companion object {
        val instance = ToastMessageObserver()
    }
}
