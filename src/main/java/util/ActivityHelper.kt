package util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the activities the app has opened, without holding them alive.
 */
object ActivityHelper {
    private val activities = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }
}
