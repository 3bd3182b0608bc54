/*
 * Exercises the login screen's WeChat, QQ and phone paths and the logout from settings, watching
 * the login service's live data and the shared request headers. opened takes the next started
 * activity and checks its class. It builds and sets the activity up with Robolectric and records
 * its controller, so closeScreens can tear it down after each test. loginEvents records each
 * login-finish flag. assertLoggedIn expects exactly one true flag, plus a non-empty ppu header
 * that also appears inside the Cookie header.
 */
package com.ralvovio.paperwalk.login

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.HeaderManager
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.common.NonStickyLiveData
import com.ralvovio.paperwalk.links.routerReady
import com.ralvovio.paperwalk.service.AppService
import com.ralvovio.paperwalk.ui.login.LoginActivity
import com.ralvovio.paperwalk.ui.login.phone.PhoneLoginActivity
import com.ralvovio.paperwalk.ui.setting.about.SubSettingsActivity
import com.ralvovio.paperwalk.ui.setting.contact.ContactActivity
import com.tencent.tauth.Tencent
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.ralvovio.paperwalk.wxapi.WXEntryActivity

class LoginTest : AppTest() {
    /**
     * A getter, so each use asks AppService for the login service again rather than holding one
     * instance.
     */
    private val service get() = AppService.getLoginService()

    private val screens = mutableListOf<ActivityController<*>>()

    /** The screen the app started last, kept to be closed after the test (the login service outlives it). */
    private fun <T : Activity> opened(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        // The app may start the screen only after a delay, so the started intent is polled rather
        // than read once.
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(type.name, intent?.component?.className)
        // The controller is kept in screens for closeScreens; tests call get() on it for the
        // activity, or drive its lifecycle by hand.
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }
    }

    /**
     * runCatching keeps a failing teardown, e.g. of a screen the test already destroyed, from
     * stopping the rest from closing.
     */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.pause().stop().destroy() } }

    private fun openLogin(link: String = "ppw://jump/login"): LoginActivity {
        JumpHelper.jump(link)
        return opened(LoginActivity::class.java).get()
    }

    /**
     * observeForever is not tied to any screen's lifecycle, so the list collects every flag posted
     * after this call, whichever screen is showing.
     */
    private fun loginEvents() = mutableListOf<Boolean?>().also { events ->
        service.loginFinishLiveData.observeForever { events += it.flag }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun assertLoggedIn(events: List<Boolean?>) {
        // Exactly one event and it is true: a duplicate or a false flag fails the check.
        assertEquals(listOf(true), events)
        assertTrue(service.isLogin)
        val ppu = HeaderManager.getHeaders()["ppu"]!!
        assertTrue(ppu.isNotEmpty())
        // The Cookie header must carry the same value, e.g. ppu=abc within it when the ppu header
        // is abc.
        assertTrue(HeaderManager.getHeaders()["Cookie"]!!.contains("ppu=$ppu"))
    }

    @Test
    fun weChatLoginAfterConfirmingTheAgreement() {
        // Registers the WeChat package so the OpenSDK finds WeChat installed before the login
        // button is tapped.
        WeChat.install(app)
        val events = loginEvents()
        val login = openLogin()
        login.click(R.id.layout_wechat_login)
        // The agreement is unticked: the confirm dialog shows its links, and its OK goes on to WeChat.
        val dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(R.id.tv_dialog_message).text as Spanned
        val links = message.getSpans(0, message.length, ClickableSpan::class.java)
        // The dialog text holds two links; each tap must show the toast_download_goto_market
        // string.
        assertEquals(2, links.size)
        for (link in links) {
            link.onClick(login.window.decorView)
            assertEquals(app.getString(R.string.toast_download_goto_market), ShadowToast.getTextOfLatestToast())
        }
        // OK ticks the agreement box and sends the auth request to the WeChat package, read back
        // as the next started activity.
        dialog.findViewById<View>(R.id.tv_dialog_ok).performClick()
        assertTrue(login.findViewById<CheckBox>(R.id.cb_user).isChecked)
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)

        // WeChat's answer goes to WXEntryActivity, which must finish at once; the login screen
        // closes only after the login completes, so it is awaited.
        val entry = launch(WXEntryActivity::class.java, WeChat.authAnswer(app, "wx-login-code"))
        assertTrue(entry.isFinishing)
        waitFor { login.isFinishing }
        assertLoggedIn(events)
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qqLoginThroughTheSdkAnswer() {
        val events = loginEvents()
        val login = openLogin()
        login.click(R.id.cb_user)
        login.click(R.id.layout_qq_login)
        // The user backs out of QQ: a failure, still on the login screen.
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)

        // A second try, now with an OK answer carrying an openid and access_token, completes the
        // login.
        login.click(R.id.layout_qq_login)
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, Intent()
            .putExtra(Tencent.KEY_RESPONSE, """{"ret":0,"openid":"QQOPEN1","access_token":"qq-token"}"""))
        waitFor { login.isFinishing }
        assertLoggedIn(events)
        // The closed screen's observers are dropped with it, not kept by the service.
        screens.last().pause().stop().destroy()
        // respLiveData is cast to NonStickyLiveData to read observerMapping, which must be empty
        // once the screen is destroyed.
        assertTrue((service.respLiveData as NonStickyLiveData<*>).observerMapping.isEmpty())
    }

    @Test
    fun phoneLoginWithTheCodeTheServerSent() {
        val events = loginEvents()
        // The link needs the interceptors in place before it is sent, so the login step is not
        // skipped.
        routerReady()
        // A contact link that needs login opens the login screen first; the contact screen must
        // follow the login, with the isvip extra.
        val login = openLogin("ppw://jump/lianxikefu?login=1&isvip=true")
        val loginScreen = screens.last()
        login.click(R.id.layout_phone_login)
        // The phone button raises a dialog first; its OK opens the phone login screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        val phoneScreen = opened(PhoneLoginActivity::class.java)
        // The login screen is paused and stopped by hand, as it would be while the phone screen
        // covers it.
        loginScreen.pause().stop()
        val phone = phoneScreen.get()
        val getCode = phone.findViewById<TextView>(R.id.tv_get_code)
        val submit = phone.findViewById<View>(R.id.btn_login)
        // An empty number can neither ask for a code nor log in.
        assertFalse(getCode.isEnabled)
        assertFalse(submit.isEnabled)

        val number = "13800001111"
        phone.findViewById<EditText>(R.id.et_phone).setText(number)
        // Typing a number enables the code button only after the text change is handled, so the
        // test waits for it.
        waitFor { getCode.isEnabled }
        getCode.performClick()
        waitFor { backend.codeFor(number) != null }
        val code = backend.codeFor(number)
        val codeField = phone.findViewById<EditText>(R.id.et_code)
        // Picks a code that cannot match: 111111 if the server sent 000000, otherwise 000000.
        codeField.setText(if (code == "000000") "111111" else "000000")
        waitFor { submit.isEnabled }
        submit.performClick()
        // The wrong-code toast follows the server's answer, so the test waits for that exact text
        // before checking that no login happened.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        assertFalse(service.isLogin)

        codeField.setText(code)
        submit.performClick()
        waitFor { phone.isFinishing }
        // With the right code, the phone screen finishes with result code 3, which is then handed
        // to the login screen.
        assertEquals(3, shadowOf(phone).resultCode)
        phoneScreen.pause().stop()
        // The login screen restarts and gets the result (request 3, result 3) before resume, the
        // order Android uses when delivering a result to a returning activity.
        loginScreen.restart()
        shadowOf(login).callOnActivityResult(3, 3, null)
        loginScreen.resume()
        assertLoggedIn(events)
        // The link's screen opens once, with the link's extras.
        assertEquals("true", opened(ContactActivity::class.java).get().intent.getStringExtra("isvip"))
        // The sleep and the extra wait give a second start of the contact screen time to show up;
        // none may follow.
        Thread.sleep(500)
        waitFor { true }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun logoutClearsTheLoginState() {
        // loginAs returns the ppu value the login stored, which must now be the ppu header.
        val ppu = loginAs("wx-logout")
        assertEquals(ppu, HeaderManager.getHeaders()["ppu"])
        val logouts = mutableListOf<Any>().also { l -> service.logoutFinishLiveData.observeForever { l += it } }
        JumpHelper.jump("ppw://jump/subsettings")
        val settings = opened(SubSettingsActivity::class.java).get()
        settings.click(R.id.tv_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        // Confirming the dialog must close settings at once and post exactly one logout event.
        assertTrue(settings.isFinishing)
        assertEquals(1, logouts.size)
        assertFalse(service.isLogin)
        assertNotEquals(ppu, HeaderManager.getHeaders()["ppu"])
        // After logout the ppu header is still present but empty, not removed.
        assertEquals("", HeaderManager.getHeaders()["ppu"])
    }
}
