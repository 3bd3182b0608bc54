/*
 * Tests the share screen and its sheet, both for a report's document and for a web page's share
 * request. WeChat is replaced by a proxy that records every SendMessageToWX request. WeChat's
 * answers are fed in through WXEntryActivity.onResp and QQ's through the screen's
 * onActivityResult. Email goes through a dialog to the test backend and download through the
 * content resolver. Each share ends with the screen finishing; a page's share also calls the
 * helper's callback with the platform, the page's callback name and, on success, the title.
 */
package com.ralvovio.paperwalk.report

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.share.SocialShareActivity
import com.ralvovio.paperwalk.share.model.ShareInfoBean
import com.ralvovio.paperwalk.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import share.SdkHolder
import sharing.ShareHelper
import java.lang.reflect.Proxy

class ShareTest : AppTest() {
    /**
     * Filled by the proxy's sendReq; JUnit makes a new test instance, and so a new list, per test.
     */
    private val sent = mutableListOf<SendMessageToWX.Req>()

    /** WeChat, as the app's SDK handle: it takes every request; its API level allows file shares. */
    @Before
    fun fakeWeChat() {
        // A dynamic proxy answers every IWXAPI method: sendReq records the request, the API level
        // query returns a fixed level, any other Boolean method returns true and the rest null.
        SdkHolder.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            when {
                m.name == "sendReq" -> sent.add(args[0] as SendMessageToWX.Req)
                m.name == "getWXAppSupportAPI" -> 0x27000D00
                m.returnType == Boolean::class.javaPrimitiveType -> true
                else -> null
            }
        } as IWXAPI
    }

    /**
     * Depth-first search for the first TextView whose text equals label.
     */
    private fun find(view: View, label: String): View? = when {
        view is TextView && view.text.toString() == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }

    private fun tap(dialog: Dialog, label: String) {
        val view = find(dialog.window!!.decorView, label)!!
        (if (view.hasOnClickListeners()) view else view.parent as View).performClick()
    }

    /** The share screen of a ready report's document screen, and its sheet. */
    private fun reportSheet(): Pair<SocialShareActivity, Dialog> {
        loginAs("share-user")
        val report = paidReport("要分享的论文。第二句。")
        backend.markReady(report)
        val doc = openDocument(report)
        // The download icon shows once the document is displayed; tapping it opens the share
        // screen, whose sheet is the latest dialog.
        waitFor { doc.findViewById<View>(R.id.iv_download).visibility == View.VISIBLE }
        doc.findViewById<View>(R.id.iv_download).performClick()
        return next(SocialShareActivity::class.java) to ShadowDialog.getLatestDialog()
    }

    private fun weChatAnswers(code: Int) {
        // A fresh WXEntryActivity receives the answer, as when WeChat starts it.
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendMessageToWX.Resp().apply { errCode = code })
    }

    @Test
    fun aReportSharedToAWeChatFriendSendsTheFileAndWeChatsAnswerClosesTheScreen() {
        val (screen, sheet) = reportSheet()
        // Sheet items in order, cancel included.
        assertEquals(listOf("微信", "QQ", "发送邮箱", "下载本地", "取消"), texts(sheet.window!!.decorView))
        tap(sheet, "微信")
        waitFor { sent.isNotEmpty() }
        val req = sent.single()
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        val file = req.message.mediaObject as WXFileObject
        // The file goes out as a content URI of the app's file provider, and reading it back must
        // give the report text.
        assertTrue(file.filePath, file.filePath.startsWith("content://com.ralvovio.paperwalk.fileprovider/") && file.filePath.endsWith(".txt"))
        assertTrue(app.contentResolver.openInputStream(android.net.Uri.parse(file.filePath))!!.reader().readText().contains("第二句"))
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmailShareReachesTheServer() {
        val (screen, sheet) = reportSheet()
        tap(sheet, "发送邮箱")
        val dialog = ShadowDialog.getLatestDialog()
        // The typed address and OK reach the server; backend.emails() returns the recorded request
        // fields.
        dialog.findViewById<EditText>(R.id.et_dialog_content).setText("reader@example.org")
        dialog.findViewById<View>(R.id.tv_dialog_ok).performClick()
        waitFor { screen.isFinishing }
        assertEquals("reader@example.org", backend.emails().single()["email"])
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPagesShareCallsThePagesCallbackWithTheResultAndCancelClosesTheScreen() {
        val results = mutableListOf<String>()
        val callback = object : ShareHelper.Callback {
            override fun onSuccess(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String) {
                results += "ok $platform $jsCallback ${shareInfoBean.title}"
            }
            override fun onFailure(shareInfoBean: ShareInfoBean, platform: String, jsCallback: String) {
                results += "fail $platform $jsCallback"
            }
        }
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // One share config for WeChat with a web page URL, plus the callback name passed back to
        // the page.
        val json = """{"callback":"onShared","shareConfig":[{"shareTo":"wechat","title":"好文","desc":"读读","url":"https://example.org/a"}]}"""
        ShareHelper.share(page, json, callback)
        val screen = next(SocialShareActivity::class.java)
        tap(ShadowDialog.getLatestDialog(), "微信")
        waitFor { sent.isNotEmpty() }
        assertEquals("https://example.org/a", (sent.single().message.mediaObject as WXWebpageObject).webpageUrl)
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("ok wechat onShared 好文"), results)
        assertTrue(screen.isFinishing)

        // The same request again, now answered with a send failure, which reaches onFailure.
        ShareHelper.share(page, json, callback)
        val failed = next(SocialShareActivity::class.java)
        tap(ShadowDialog.getLatestDialog(), "微信")
        waitFor { sent.size == 2 }
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED)
        waitFor { results.size == 2 }
        assertEquals("fail wechat onShared", results.last())
        assertTrue(failed.isFinishing)

        // A third time, cancel alone closes the screen.
        ShareHelper.share(page, json, callback)
        val again = next(SocialShareActivity::class.java)
        tap(ShadowDialog.getLatestDialog(), "取消")
        waitFor { again.isFinishing }
        assertTrue(again.isFinishing)
    }

    @Test
    fun qqAndDownloadItemsDoTheirWork() {
        val (screen, sheet) = reportSheet()
        tap(sheet, "QQ")
        // shareSent turns true once the QQ share has been handed out; the QQ result with ret 0 is
        // then delivered as the SDK would.
        waitFor { screen.shareSent }
        screen.onActivityResult(10103, Activity.RESULT_OK, Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"))
        waitFor { screen.isFinishing }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        // A second screen is built from the same intent, since the first has finished.
        val again = Robolectric.buildActivity(SocialShareActivity::class.java, screen.intent).setup().get()
        tap(ShadowDialog.getLatestDialog(), "下载本地")
        waitFor { again.isFinishing }
        // The last insert into the content resolver is the saved file, put in Downloads with a
        // .txt name.
        val saved = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, saved.uri)
        assertTrue(saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".txt"))
    }
}
