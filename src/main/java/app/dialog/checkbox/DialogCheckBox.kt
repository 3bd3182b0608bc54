package app.dialog.checkbox

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The [CheckBox] prompt view.
 */
public inline fun MaterialDialog.promptCheckBoxOf(): CheckBox =
    view.buttonsLayout?.checkBoxPrompt
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
