/*
 * Builder-made dialog with an optional title, message view, image and up to two buttons, all shown
 * in one inflated layout. Each Builder setter stores its value in a Params holder. Nothing touches
 * a view until create(), which reads Params once and shows or hides every view to match. Each
 * button click first dismisses the dialog and then calls the stored listener with the matching
 * button constant.
 */
package com.ralvovio.paperwalk.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.ralvovio.paperwalk.R
import app.util.ResourceHelper

class DialogWithImage(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Plain holder for the Builder's choices; null or empty text means that element is hidden.
     */
    class Params {
        var title: String? = null
        var message: String? = null
        /**
         * Drawable resource id; null hides the image.
         */
        var image: Int? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * Passed to Dialog.setCancelable in create(), so false blocks back-press and outside-touch
         * dismissal.
         */
        var cancelable: Boolean = true
        /**
         * When set, the message view is shown even without message text, and this binder can style
         * or fill it.
         */
        var messageListener: MessageBinder? = null
    }

    /**
     * Receives the message TextView after its text has been assigned, so anything the binder sets
     * wins.
     */
    fun interface MessageBinder {
        fun bind(textView: TextView)
    }

    class Builder(val context: Context) {
        private val params = Params()
        /**
         * Holds the dialog most recently built by create(); the button click handlers read it when
         * clicked.
         */
        private var dialog: DialogWithImage? = null

        fun setTitleRes(@StringRes res: Int): Builder {
            // The resource is resolved right away, so the stored title is a plain string.
            return setTitle(ResourceHelper.getString(res))
        }
        fun setTitle(title: String?): Builder {
            params.title = title
            return this
        }
        fun setImageRes(@DrawableRes res: Int) : Builder {
            params.image = res
            return this
        }

        fun setMessageListener(listener: MessageBinder): Builder {
            params.messageListener = listener
            return this
        }
        fun setPositiveButton(@StringRes res: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setPositiveButton(ResourceHelper.getString(res), listener)
        }

        fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            params.positiveText = text
            params.positiveListener = listener
            return this
        }
        fun setNegativeButton(@StringRes res: Int, listener: DialogInterface.OnClickListener?) : Builder{
            return setNegativeButton(ResourceHelper.getString(res), listener)
        }

        fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            params.negativeText = text
            params.negativeListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }
        /**
         * Each call builds a new dialog from the current Params, so changes made after this call
         * do not reach an earlier dialog.
         */
        fun create(): DialogWithImage {
            dialog = DialogWithImage(context, R.style.BaseDialog)
            // The view is inflated without a parent and then set as the dialog's content.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_with_image, null)
            val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
            val tvMessage = view.findViewById<TextView>(R.id.tv_dialog_message)
            val imageView = view.findViewById<ImageView>(R.id.iv_dialog_image)
            val tvPositive = view.findViewById<TextView>(R.id.tv_dialog_ok)
            val tvNegative = view.findViewById<TextView>(R.id.tv_dialog_cancel)
            val divider = view.findViewById<View>(R.id.divider)

            dialog?.setContentView(view)
            dialog?.setCancelable(params.cancelable)
            if (params.title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            }
            else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = params.title
            }
            // The message view is hidden only when both the text is null or empty and no binder is
            // set.
            if (params.message.isNullOrEmpty() && params.messageListener == null) {
                tvMessage.visibility = View.GONE
            }
            else {
                tvMessage.visibility = View.VISIBLE
                tvMessage.text = params.message
                params.messageListener?.bind(tvMessage)
            }
            // A present id shows the image; a null id takes the elvis branch and hides it.
            params.image?.let {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(it)
            }  ?: let { imageView.visibility = View.GONE }

            if (params.positiveText.isNullOrEmpty()) {
                tvPositive.visibility = View.GONE
            }
            else {
                tvPositive.visibility = View.VISIBLE
                tvPositive.text = params.positiveText
                // The listener gets a dialog that is already dismissed, together with
                // BUTTON_POSITIVE.
                tvPositive.setOnClickListener {
                    dialog?.dismiss()
                    params.positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }

            // The divider is tied to the negative button, so with only a positive button no
            // divider is shown.
            if (params.negativeText.isNullOrEmpty()) {
                tvNegative.visibility = View.GONE
                divider.visibility = View.GONE
            }
            else {
                divider.visibility = View.VISIBLE
                tvNegative.visibility = View.VISIBLE
                tvNegative.text = params.negativeText
                tvNegative.setOnClickListener {
                    dialog?.dismiss()
                    params.negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }
            // Never null here, because it was assigned at the top of this method.
            return dialog!!
        }

    }
}
