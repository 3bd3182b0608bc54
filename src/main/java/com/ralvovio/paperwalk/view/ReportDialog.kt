/*
 * Dialog that asks for an email address and passes it to a submit callback. Cancel dismisses it.
 * OK reads the input field and either shows a prompt toast when the field is empty or hands the
 * text to the listener.
 */
package com.ralvovio.paperwalk.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperwalk.R
import util.showToastFrom

class ReportDialog(context: Context, listener: ReportDialog.EmailSubmitListener) : Dialog(context, R.style.Report) {
    init {
        setContentView(R.layout.dialog_report)
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_ok).setOnClickListener {
            val editText = findViewById<EditText>(R.id.et_dialog_content)
            val content = editText.text.toString()
            // The text is not trimmed, so input made only of spaces passes this check.
            if (TextUtils.isEmpty(content)) {
                showToastFrom(context, "请输入邮箱")
            } else {
                // The dialog stays open after submitting; closing it is left to the listener or to
                // the cancel button.
                listener.submit(content)
            }
        }
    }

    /**
     * Single-method interface, so callers can pass a lambda.
     */
    fun interface EmailSubmitListener {
        fun submit(email: String)
    }
}
