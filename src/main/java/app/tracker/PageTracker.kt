package app.tracker

import android.app.Activity
import android.os.SystemClock
import app.util.UmLogger

/**
 * Measures how long a page stays in view and logs it when the page ends.
 */
object PageTracker {
    private val startTimes = HashMap<String, Long>()

    fun start(activity: Activity, page: String?) {
        startTimes[page ?: activity.javaClass.simpleName] = SystemClock.elapsedRealtime()
    }

    fun end(activity: Activity) {
        val page = activity.javaClass.simpleName
        startTimes.remove(page)?.let {
            UmLogger.logWithParams("page_time", mapOf("page" to page, "ms" to (SystemClock.elapsedRealtime() - it).toString()))
        }
    }
}
