/*
 * Dialog that shows a loading layout with a changeable description line. The layout is set in
 * init, so the setters can find the text view at any time. The showMessage variants set the text
 * and then display the dialog in one call.
 */
package com.ralvovio.paperwalk.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.ralvovio.paperwalk.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LightDialog) {
    init {
        setContentView(R.layout.dialog_loading)
    }
    @Suppress("unused")
    fun setMessage(@StringRes res: Int) {
        setMessage(context.getString(res))
    }
    @Suppress("unused")
    fun setMessage(message: String) {
        // The view is looked up on every call rather than cached.
        val tvDesc = findViewById<TextView>(R.id.tv_loading_desc)
        tvDesc.text = message
    }
    @Suppress("unused")
    fun showMessage(message: String) {
        val tvDesc = findViewById<TextView>(R.id.tv_loading_desc)
        tvDesc.text = message
        // Calling this while the dialog is already showing only replaces its text.
        show()
    }
    @Suppress("unused")
    fun showMessage(@StringRes res: Int) {
        showMessage(context.getString(res))
    }

}
