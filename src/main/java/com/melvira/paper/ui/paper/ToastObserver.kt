/*
 * Shared observer that shows each emitted LiveData string as an error toast.
 */
package com.melvira.paper.ui.paper

import androidx.lifecycle.Observer
import com.melvira.paper.common.toast.ErrorToastUtils

object ToastObserver : Observer<String> {
    override fun onChanged(t: String?) {
        ErrorToastUtils.showErrorToast(t)
    }
}
