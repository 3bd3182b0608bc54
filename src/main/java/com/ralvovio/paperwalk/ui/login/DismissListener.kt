/*
 * Button listener that only closes the dialog it belongs to; one shared instance serves all
 * callers.
 */
package com.ralvovio.paperwalk.ui.login

import android.content.DialogInterface

class DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Holds no state, so one instance can be reused by any dialog.
         */
        val DISMISS_LISTENER = DismissListener()
    }
}
