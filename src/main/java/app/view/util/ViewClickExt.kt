/*
 * Runs the click action only when ClickThrottle admits the click, and returns the view for
 * chaining.
 */
package app.view.util

import android.view.View

@Suppress("UNCHECKED_CAST")
internal fun <T : View> T.setOnSafeClickListener(action: T.() -> Unit): T {
    setOnClickListener { v ->
        if (ClickThrottle.tryClick(v))
            (v as T).action()
    }
    return this
}
