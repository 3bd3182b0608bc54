/*
 * Supplies the default dialog behaviour: after showing, keyboard focus goes to the negative
 * button, or to the positive one when the negative is hidden, and the window is resized to fit the
 * screen. The focus requests are posted to the button rather than called directly, so they run
 * later on that view's UI thread. Window sizing works on a copy of the layout params and assigns
 * it back in one step.
 */
package dialog

import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.afollestad.materialdialogs.internal.main.DialogLayout
import utils.DialogUtils
import utils.isVisible

object DefaultDialogCallback : DialogCallback {

    override fun onPreShow(dialog: MaterialDialog) {

    }

    override fun onShow(dialog: MaterialDialog) {
        val negativeBtn = dialog.getActionButton(DialogAction.NEGATIVE)
        if (negativeBtn.isVisible()) {
            // Only one button is focused, and the negative one wins when both are visible.
            negativeBtn.post(FocusNegativeTask(negativeBtn))
        } else {
            val positiveBtn = dialog.getActionButton(DialogAction.POSITIVE)
            if (positiveBtn.isVisible()) {
                positiveBtn.post(FocusPositiveTask(positiveBtn))
            }
        }
    }


    override fun onDismiss(): Boolean {
        return false
    }

    /**
     * Fits the dialog window into the screen minus its margins and caps its width.
     * A [maxWidth] of 0 leaves the window untouched.
     */
    override fun adjustWindow(
        context: Context,
        window: Window,
        view: DialogLayout,
        maxWidth: Int?
    ) {
        if (maxWidth == 0) return
        window.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            windowManager?.run {
                val resources = context.resources
                val windowBounds = DialogUtils.getRealWindowSize(this)
                val windowWidth = windowBounds.first
                // The content may take the full real window height minus a vertical margin above
                // and below.
                view.maxHeight =
                    windowBounds.second - resources.getDimensionPixelSize(DialogDimens.verticalMargin) * 2

                // The current attributes are copied and the whole object is assigned back, so the
                // window picks up the change on assignment.
                val copy = WindowManager.LayoutParams()
                copy.copyFrom(attributes)

                copy.width = windowWidth - resources.getDimensionPixelSize(DialogDimens.horizontalMargin) * 2
                // Example: a 1080 px window with 32 px margins gives 1016. A null maxWidth with a
                // 560 px dimension gives min(560, 1016) = 560.
                copy.width =
                    Math.min(maxWidth?: resources.getDimensionPixelSize(DialogDimens.dialogMaxWidth), copy.width)
                attributes = copy
            }
        }

    }

    class FocusNegativeTask(val button: DialogActionButton) :
        Runnable {

        override fun run() {
            button.requestFocus()
        }
    }

    class FocusPositiveTask(val button: DialogActionButton) :
        Runnable {

        override fun run() {
            button.requestFocus()
        }
    }
}
