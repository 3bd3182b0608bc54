/*
 * Shows each emitted message, null included, as an error toast.
 */
package com.ralvovio.paperwalk.ui.paper

import androidx.lifecycle.Observer
import app.toast.ErrorToaster

object ToastObserver :Observer<String>{
    override fun onChanged(t: String?) {
        ErrorToaster.show(t)
    }
}
