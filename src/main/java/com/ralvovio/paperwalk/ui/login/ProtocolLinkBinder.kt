/*
 * Lets a NormalDialog fill its message text with the agreement links through AgreementTextBinder.
 */
package com.ralvovio.paperwalk.ui.login

import android.widget.TextView
import com.ralvovio.paperwalk.view.NormalDialog
import app.login.AgreementTextBinder

class ProtocolLinkBinder :  NormalDialog.MessageBinder{
    override fun bind(tvText: TextView) {
        // The login screen binds its own agreement text with this same call.
        AgreementTextBinder.bindPrivacyLinks(tvText)
    }
}
