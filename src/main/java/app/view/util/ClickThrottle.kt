package app.view.util

import android.view.View
import kotlin.jvm.Volatile

/**
 * Lets a single click through until the view's message queue runs the reset posted with it.
 */
internal object ClickThrottle {

    /**
     * This is a single shared flag, so one accepted click blocks clicks on every view until the
     * reset runs.
     */
    @Volatile private var enabled = true
    private val resetRunnable: Runnable = Runnable { enabled = true }

    fun tryClick(view: View): Boolean {
        if (enabled) {
            enabled = false
            // The reset waits in the view's queue behind work already posted there.
            view.post(resetRunnable)
            return true
        }
        return false
    }

}
