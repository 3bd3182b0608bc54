/*
 * Looks up a MaterialDialog action button by the DialogAction's index, failing with
 * IllegalStateException when the lookup yields null.
 */
package dialog

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.button.DialogActionButton

fun MaterialDialog.getActionButton(which: DialogAction): DialogActionButton =
    checkNotNull(view.buttonsLayout?.actionButtons?.get(which.index)) {
        "The dialog does not have an attached buttons layout."
    }
