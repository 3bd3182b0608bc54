/*
 * Reports whether a possibly null dialog button layout shows any button or a visible checkbox
 * prompt.
 */
package app.ui.dialog

import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import views.TextChecks

/**
 * 判断相关按钮
 */
fun DialogActionButtonLayout?.hasVisibleButtonsOrPrompt(): Boolean {
    if (this == null) {
        return false
    }
    return visibleButtons.isNotEmpty() || TextChecks.isVisible(checkBoxPrompt)
}
