package com.ralvovio.paperwalk.home

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.home.HomeActivity
import com.ralvovio.paperwalk.ui.textcheck.TextCheckActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeFeedTest : AppTest() {
    private fun home(): HomeActivity = launch(HomeActivity::class.java)
    private fun shows(home: HomeActivity, text: String) = texts(home.window.decorView).any { it.contains(text) }
    private fun feedShown(home: HomeActivity) = waitFor { shows(home, "五件事") }.let { shows(home, "五件事") }
    private fun byText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { byText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun feedShowsNewsRowsAndTilesAndATileOpensItsScreen() {
        loginAs("home-user")
        val home = home()
        assertTrue(feedShown(home))
        val shown = texts(home.window.decorView)
        // mock tiles, the title row, a normal row with its author and a big-image row
        listOf("文本查重", "论文降重", "必读攻略", "PaperWalk编辑部", "降重不是简单的同义词替换").forEach { t ->
            assertTrue(t, shown.any { it.contains(t) })
        }
        generateSequence(byText(home.window.decorView, "文本查重")) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        next(TextCheckActivity::class.java)
    }

    @Test
    fun aServerErrorShowsTheErrorLayoutAndAPullReloads() {
        backend.failNext("/paper/app/news", 500, "server down")
        val home = home()
        val error = home.findViewById<View>(R.id.error_layout)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(shows(home, "五件事"))
        val layout = home.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        waitFor { layout.state == RefreshState.None }
        assertTrue(layout.autoRefresh())
        assertTrue(feedShown(home))
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun aFailedLoadMoreKeepsTheRowsAndLetsTheUserPullAgain() {
        val home = home()
        assertTrue(feedShown(home))
        val layout = home.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val rows = home.findViewById<RecyclerView>(R.id.rv_list_home).adapter!!
        waitFor { layout.state == RefreshState.None }
        val firstPage = rows.itemCount
        backend.failNext("/paper/app/news", 500, "server down")
        assertTrue(layout.autoLoadMore())
        waitFor { ShadowToast.getTextOfLatestToast() == "加载失败，请稍后重试" && layout.state == RefreshState.None }
        assertEquals(RefreshState.None, layout.state)
        assertEquals(firstPage, rows.itemCount)
        assertTrue(layout.autoLoadMore())
        waitFor { rows.itemCount > firstPage }
        assertTrue(rows.itemCount > firstPage)
    }

    @Test
    fun anOfferedUpdateDownloadsAndInstalls() {
        home()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 1.3.0", dialog.findViewById<TextView>(R.id.update_dialog_title).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.update_dialog_close_btn).visibility)
        dialog.findViewById<View>(R.id.update_dialog_action_btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        // the system's DownloadManager: fetch the file it was asked for, then report it done
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = app.getSharedPreferences("update_download", Context.MODE_PRIVATE).all.keys.single().toLong()
        val request = shadowOf(manager).getRequest(id)
        val shadowRequest = shadowOf(request)
        assertTrue(shadowRequest.uri.toString().endsWith("/files/apk/paperwalk-1.3.0.apk"))
        File(shadowRequest.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(URL(shadowRequest.uri.toString()).readBytes())
        shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        var install: Intent? = null
        waitFor { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.ralvovio.paperwalk.fileprovider", install!!.data!!.authority)
    }

    @Test
    fun aForcedUpdateCannotBeClosed() {
        @Suppress("UNCHECKED_CAST")
        val offer = backend.javaClass.getDeclaredField("update").apply { isAccessible = true }.get(backend) as MutableMap<String, String>
        offer["force"] = "1"
        try {
            home()
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        } finally {
            offer["force"] = "0"
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.update_dialog_close_btn).visibility)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.findViewById<View>(R.id.update_dialog_action_btn).performClick()
        assertTrue(dialog.isShowing)
    }
}
