/*
 * Drives push links end to end: each test broadcasts a tapped link through tap, then checks which
 * screen starts and what extras it carries. An app link opens its screen with the query values as
 * string extras. A web address opens the web page screen with the address as its url extra. A link
 * with login=1, sent while logged out, first opens the login screen, which keeps the link's path
 * and moves on to the target once the QQ answer logs the user in.
 */
package com.ralvovio.paperwalk.links

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.couponlist.CouponListActivity
import com.ralvovio.paperwalk.ui.login.LoginActivity
import com.ralvovio.paperwalk.ui.setting.contact.ContactActivity
import com.ralvovio.paperwalk.ui.web.WebViewActivity
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LinksTest : AppTest() {
    /** A tapped push link, as the notification delivers it. */
    private fun tap(link: String) = app.sendBroadcast(Intent("com.ralvovio.paperwalk.notification.PushClick")
        .setPackage(app.packageName).putExtra("EXTRA_INTENT_PUSH_LINK", link))

    @Test
    fun appLinkOpensItsScreenWithItsExtras() {
        tap("ppw://jump/lianxikefu?isvip=true")
        val contact = next(ContactActivity::class.java)
        assertEquals("true", contact.intent.getStringExtra("isvip"))
        // Beyond holding the extra, the contact screen must show its phone row when opened with
        // isvip=true.
        assertEquals(View.VISIBLE, contact.findViewById<View>(R.id.rl_phone).visibility)
    }

    @Test
    fun webLinkOpensTheWebPageScreen() {
        tap("https://h5.docs.example/help.html")
        val web = next(WebViewActivity::class.java)
        assertEquals("https://h5.docs.example/help.html", web.intent.getStringExtra("url"))
    }

    @Test
    fun loginLinkWhileLoggedOutOpensLoginThenItsScreen() {
        assertFalse(AppService.getLoginService().isLogin)
        // Called before the tap so the interceptors are in place; a link sent at once could
        // otherwise skip the login step.
        routerReady()
        tap("ppw://jump/couponlist?login=1&from=push")
        val login = next(LoginActivity::class.java)
        assertEquals("/jump/couponlist", login.intent.getStringExtra("PATH_ACTIVITY_KEY"))
        // The agreement box is ticked first, so the QQ tap does not stop at the agreement dialog.
        login.findViewById<View>(R.id.cb_user).performClick()
        login.findViewById<View>(R.id.layout_qq_login).performClick()
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, Intent()
            .putExtra(Tencent.KEY_RESPONSE, """{"openid":"QQLINK","access_token":"t"}"""))
        val coupons = next(CouponListActivity::class.java)
        assertTrue(AppService.getLoginService().isLogin)
        assertEquals("push", coupons.intent.getStringExtra("from"))
    }
}
