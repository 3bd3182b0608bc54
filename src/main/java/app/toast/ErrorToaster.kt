package app.toast

import app.util.ResourceHelper

/**
 * Shows an error message as a toast; an empty message shows nothing.
 */
object ErrorToaster {
    @JvmStatic
    fun show(msg: String?) {
        if (!msg.isNullOrEmpty()) ResourceHelper.showToast(msg)
    }
}
