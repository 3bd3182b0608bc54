package com.ralvovio.paperwalk.web

import android.content.Intent
import app.kit.core.share.ShareReporter
import app.network.PaperApi
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.model.PayInfo
import com.ralvovio.paperwalk.share.SocialShareActivity
import com.ralvovio.paperwalk.share.model.ShareInfoBean
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.setting.about.AboutActivity
import com.ralvovio.paperwalk.ui.web.WebViewActivity
import com.tencent.smtt.sdk.CookieManager
import com.ycbjie.webviewlib.X5WebView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebViewTest : AppTest() {
    private val page = "https://webapp.example/activity.html" // the cookies' domain (.webapp.example)
    private lateinit var web: X5WebView

    private fun open(): WebViewActivity = launch(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("title", "活动").putExtra("url", page))
        .also { web = it.findViewById(com.ralvovio.paperwalk.R.id.x5WebView) }

    /** Sends a message on the page's "nativeChannel" as its JS does; answers go to window.cb. */
    private fun send(name: String, data: String) =
        web.jsBridge.callHandler("nativeChannel", """{"name":"$name","data":${org.json.JSONObject.quote(data)}}""", "cb")

    private fun started(): Intent? {
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent
    }

    private fun lastUrl(): String? = shadowOf(web.view as android.webkit.WebView).lastLoadedUrl

    @Test
    fun thePageLoadsItsUrlWithTheLoginCookies() {
        val ppu = loginAs("web-user")
        open()
        assertEquals(page, lastUrl())
        val cookies = CookieManager.getInstance().getCookie(page)
        assertTrue(cookies, cookies.contains("ppu=$ppu") && cookies.contains("pua=app") && cookies.contains("os=android"))
    }

    @Test
    fun jumpCallqqAndCallpayDoTheirWork() {
        loginAs("web-pay-user")
        val orderNo = runBlocking { PaperApi.apiService.checkText("网页支付", "网页里发起支付的文字。".repeat(20)).data!!.orderNo!! }
        open()
        send("jump", "ppw://jump/about")
        assertEquals(AboutActivity::class.java.name, started()!!.component!!.className)
        send("callqq", "10001")
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started()!!.dataString)
        send("callpay", orderNo)
        val pay = started()!!
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(3, pay.getIntExtra("INTENT_PAY_FROM", 0))
        val info = pay.getParcelableExtra<PayInfo>("INTENT_PAY_KEY")!!
        assertEquals(listOf(orderNo, "网页支付"), listOf(info.orderNo, info.title))
    }

    @Test
    fun shareHandsThePageJsonOnAndAnswersThePageCallback() {
        open()
        val protocol = """{"shareConfig":[{"type":"wx","title":"t"}],"callback":"onShared"}"""
        send("share", protocol)
        val share = started()!!
        assertEquals(SocialShareActivity::class.java.name, share.component!!.className)
        assertEquals(protocol, share.getStringExtra(SocialShareActivity.INTENT_PARAMS))
        ShareReporter.reportSuccess(ShareInfoBean(), "wx", "onShared") // as the share screen reports
        assertEquals("javascript:onShared(\"wx\",true)", lastUrl())
        ShareReporter.reportCancel(null, "qq", "onShared")
        assertEquals("javascript:onShared(\"qq\",false)", lastUrl())
    }

    @Test
    fun malformedOrUnknownMessagesAreIgnored() {
        val activity = open()
        send("jump", "")
        web.jsBridge.callHandler("nativeChannel", "{not json", "cb")
        send("dance", "x")
        assertNull(started())
        assertTrue(lastUrl()!!.startsWith("javascript:cb(\"Can't handle this action: dance"))
        assertTrue(!activity.isFinishing)
    }
}
