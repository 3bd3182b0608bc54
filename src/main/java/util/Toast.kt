/*
 * Shows toasts from a string resource or plain text, defaulting to the short duration. Every
 * variant ends in showToastText.
 */
package util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Resolves the resource through this context before showing it.
 */
fun Context.showToast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    showToastText(getString(id), duration)
}

fun Context.showToastText(content: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, content, duration).show()
}

/**
 * Available on any receiver; the toast uses the explicitly passed context.
 */
fun Any.showToastFrom(context: Context, content: String, duration: Int = Toast.LENGTH_SHORT) =
    context.showToastText(content, duration)
