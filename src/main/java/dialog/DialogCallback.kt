/*
 * Declares hooks for customising a MaterialDialog: before it shows, sizing its window, after it
 * shows, and on dismissal, which returns a Boolean.
 */
package dialog

import android.content.Context
import android.view.Window
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout

interface DialogCallback {
    fun onPreShow(dialog: MaterialDialog)
    fun adjustWindow(
        context: Context,
        window: Window,
        view: DialogLayout,
        maxWidth: Int?
    )
    fun onShow(dialog: MaterialDialog)
    fun onDismiss(): Boolean

}
