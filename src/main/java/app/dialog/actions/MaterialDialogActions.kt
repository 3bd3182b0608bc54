/*
 * Calls each dialog callback in list order, all receiving the same dialog.
 */
package app.dialog.actions

import com.afollestad.materialdialogs.MaterialDialog

internal inline fun List<Function1<MaterialDialog, Unit>>.invokeAll(dialog: MaterialDialog) {
    forEach { callback -> callback(dialog) }
}
