/*
 * Drives the settings tab and the screens behind it. It covers the logged-in header and service
 * rows, logout and unregister from the sub-settings screen, and the agreement, privacy and about
 * rows. It also covers feedback, which enables submit only once content and contact are filled,
 * and the contact and WeChat account screens. Helpers find views by their shown text and click the
 * nearest view with a click listener, confirm the latest dialog with its OK button, and wait for
 * the next started activity. Server effects are read back from the test backend, directly over
 * HTTP for the unregistered account.
 */
package com.ralvovio.paperwalk.setting

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.home.HomeActivity
import com.ralvovio.paperwalk.ui.login.LoginActivity
import com.ralvovio.paperwalk.ui.orderhistory.OrderListActivity
import com.ralvovio.paperwalk.ui.setting.about.AboutActivity
import com.ralvovio.paperwalk.ui.setting.about.SubSettingsActivity
import com.ralvovio.paperwalk.ui.setting.contact.ContactActivity
import com.ralvovio.paperwalk.ui.setting.feedback.FeedbackActivity
import com.ralvovio.paperwalk.ui.web.WebViewActivity
import com.ralvovio.paperwalk.ui.wxaccount.WxAccountActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * Launches home and switches the bottom navigation to the settings tab.
     */
    private fun settingsTab(): HomeActivity = launch(HomeActivity::class.java).also {
        it.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_settings
    }

    private fun shows(a: Activity, text: String): Boolean {
        // The wait gives the tab time to load its data; the result is then read afresh.
        waitFor { texts(a.window.decorView).any { it.contains(text) } }
        return texts(a.window.decorView).any { it.contains(text) }
    }

    private fun tap(root: View, text: String) {
        fun find(v: View): View? = when {
            // Only shown views match, so a label inside a hidden layout is never tapped.
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Walks from the label up through its parents to the first with a click listener; a
        // missing label gives an empty sequence, and first() throws then, or when no parent has a
        // listener.
        generateSequence(find(root)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun confirm() {
        // The dialog may appear only after the tap's work runs, so the wait comes before the
        // click.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
    }

    private fun started(): Intent? {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields the next start.
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent
    }

    @Test
    fun loggedInTabShowsUserAndServicesWhichOpenTheirScreens() {
        loginAs("settings-user")
        val home = settingsTab()
        listOf("微信用户", "我的文章", "优惠券", "我的订单", "意见反馈", "帮助与客服", "关注公众号", "设置").forEach {
            assertTrue(it, shows(home, it))
        }
        tap(home.window.decorView, "我的订单")
        next(OrderListActivity::class.java)
    }

    @Test
    fun logoutFromSubSettingsReturnsTheTabToLoggedOutWhoseHeaderOpensLogin() {
        loginAs("leaving-user")
        val home = settingsTab()
        assertTrue(shows(home, "微信用户"))
        tap(home.window.decorView, "设置")
        val sub = next(SubSettingsActivity::class.java)
        // Logout needs confirming in a dialog; it then closes the sub-settings screen and turns
        // the tab back to its logged-out text.
        tap(sub.window.decorView, sub.getString(R.string.exit_login))
        confirm()
        assertTrue(sub.isFinishing)
        assertTrue(shows(home, home.getString(R.string.login_unlogin)))
        assertFalse(texts(home.window.decorView).contains("微信用户"))
        // Logged out, the header opens the login screen.
        home.findViewById<View>(R.id.layout_header).performClick()
        next(LoginActivity::class.java)
    }

    @Test
    fun unregisterRemovesTheAccountAtTheServer() {
        val ppu = loginAs("unregistering-user")
        val sub = launch(SubSettingsActivity::class.java)
        tap(sub.window.decorView, sub.getString(R.string.unregister_minder))
        confirm()
        waitFor { sub.isFinishing }
        assertTrue(sub.isFinishing)
        // Asked directly over HTTP with the old ppu, the server answers with its login prompt,
        // showing the account is gone.
        val detail = URL(backend.baseUrl() + "/paper/app/user/detail").openConnection() as HttpURLConnection
        detail.requestMethod = "POST"
        detail.setRequestProperty("ppu", ppu)
        assertTrue(detail.inputStream.reader().readText().contains("请先登录"))
    }

    @Test
    fun agreementPrivacyAndAboutRowsOpenTheirPages() {
        val sub = launch(SubSettingsActivity::class.java)
        sub.findViewById<View>(R.id.tv_protocol_service).performClick()
        // The agreement URL is read from the started intent; the privacy row is also checked to
        // open WebViewActivity.
        assertEquals("https://h5.docs.example/agreement.html", started()!!.getStringExtra("url"))
        sub.findViewById<View>(R.id.tv_protocol_privacy).performClick()
        val privacy = started()!!
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("https://h5.docs.example/private.html", privacy.getStringExtra("url"))
        sub.findViewById<View>(R.id.tv_about).performClick()
        assertTrue(shows(next(AboutActivity::class.java), "V1.2.8"))
    }

    @Test
    fun feedbackIsRefusedWhileEmptyAndReachesTheServer() {
        loginAs("feedback-user")
        val screen = launch(FeedbackActivity::class.java)
        val submit = screen.findViewById<View>(R.id.btn_submit)
        // Submit stays disabled with content alone; the count tip reports the 6 characters typed,
        // and filling the contact enables it.
        assertFalse(submit.isEnabled)
        screen.findViewById<EditText>(R.id.et_content).setText("报告下载太慢")
        assertFalse(submit.isEnabled)
        assertEquals(screen.getString(R.string.feedback_content_count_tip, 6), screen.findViewById<TextView>(R.id.tv_count_tip).text.toString())
        screen.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        assertTrue(submit.isEnabled)
        submit.performClick()
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // backend.feedback() records each submission's fields; the last one is this one.
        val stored = backend.feedback().last()
        assertEquals("报告下载太慢", stored["content"])
        assertEquals("13800000000", stored["contact"])
    }

    @Test
    fun contactDialsTheNumberAndWeChatAccountCopiesTheName() {
        val contact = launch(ContactActivity::class.java, Intent(app, ContactActivity::class.java).putExtra("isvip", "true"))
        // The phone row starts a dial intent with the service number, not a direct call.
        contact.findViewById<View>(R.id.rl_phone).performClick()
        val dial = started()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:012-34567890", dial.data.toString())

        val wx = launch(WxAccountActivity::class.java)
        // The WeChat row copies the account name to the clipboard, then starts an activity in
        // WeChat's package.
        wx.findViewById<View>(R.id.rl_wx).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(wx.getString(R.string.wechat_public_account_name), clip.getItemAt(0).text.toString())
        assertEquals("com.tencent.mm", started()!!.component!!.packageName)
    }
}
