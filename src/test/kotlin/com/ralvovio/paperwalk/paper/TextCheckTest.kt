/*
 * Drives the text-check screen, opened by deep link for a logged-in user, from clipboard to pay
 * page. Clipboard text is offered in a dialog and lands in the field on OK. A tap with an empty
 * field toasts a tip, and a tap with text meets a queued backend failure and toasts its message. A
 * further tap reaches the pay page showing 3.00元.
 */
package com.ralvovio.paperwalk.paper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.textcheck.TextCheckActivity
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TextCheckTest : AppTest() {
    @Test
    fun aTextCheckOffersTheClipboard_refusesEmptyTextBeforeAnyCall_andReachesThePayScreen() {
        loginAs("text-checker")
        // Placed on the clipboard before the screen opens, so the screen's offer dialog finds it.
        val copied = "复制的长文本。".repeat(20)
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("paper", copied))
        JumpHelper.jump("ppw://jump/textcheck?login=1")
        val text = next(TextCheckActivity::class.java)
        val content = text.findViewById<EditText>(R.id.et_content)
        // OK on the latest dialog accepts the offer; the whole clipboard text is expected in the
        // field, not a part of it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        assertEquals(copied, content.text.toString())

        // Queued before the empty tap, so a toast of this message later shows the empty tap sent
        // no request.
        backend.failNext("/paper/pub/article/checkText", 10002, "内容含有敏感词")
        content.setText("")
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        assertEquals(text.getString(R.string.check_text_null_tip), ShadowToast.getTextOfLatestToast())
        content.setText(copied)
        text.findViewById<View>(R.id.tv_paper_check).performClick()
        // The failure set before the empty tap is met only now: that tap made no call.
        waitFor { ShadowToast.getTextOfLatestToast() == "内容含有敏感词" }
        assertEquals("内容含有敏感词", ShadowToast.getTextOfLatestToast())

        text.findViewById<View>(R.id.tv_paper_check).performClick()
        assertTrue(texts(next(PayActivity::class.java).window.decorView).contains("3.00元"))
    }
}
