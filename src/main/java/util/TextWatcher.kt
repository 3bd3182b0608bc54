/*
 * Builds a TextWatcherAdapter, runs the configuration block on it, and only then registers it, so
 * listeners set in the block are in place first.
 */
package util

import android.widget.TextView

fun TextView.addTextWatcher(watcher: TextWatcherAdapter.() -> Unit) {
    TextWatcherAdapter().apply {
        watcher()
        addTextChangedListener(this)
    }
}
