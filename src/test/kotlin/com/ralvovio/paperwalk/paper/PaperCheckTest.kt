/*
 * Runs the document check flow from a Word file to the pay screen through three entry points: the
 * file list with its folder grants, a share Intent into PaperReceiveActivity, and a direct launch
 * while logged out. PaperTest installs the fixture documents and grants storage permissions before
 * each test. Its helpers let shown wait for a view to appear, uploadAndOrder tap upload and then
 * the check button, and payScreenTexts collect the texts of the next pay screen.
 */
package com.ralvovio.paperwalk.paper

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.paper.PaperDocs.Companion.QQ
import com.ralvovio.paperwalk.paper.PaperDocs.Companion.THESIS
import com.ralvovio.paperwalk.paper.PaperDocs.Companion.WECHAT
import com.ralvovio.paperwalk.paper.PaperDocs.Companion.document
import com.ralvovio.paperwalk.paper.PaperDocs.Companion.tree
import com.ralvovio.paperwalk.ui.filelist.DocNotFoundReasonActivity
import com.ralvovio.paperwalk.ui.filelist.PaperFileListActivity
import com.ralvovio.paperwalk.ui.login.LoginActivity
import com.ralvovio.paperwalk.ui.paper.PaperCheckActivity
import com.ralvovio.paperwalk.ui.paper.PaperReceiveActivity
import com.ralvovio.paperwalk.ui.pay.PayActivity
import com.ralvovio.paperwalk.ui.reduce.ReduceActivity
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Base of the document tests (one test per class: the login state lives in statics). */
abstract class PaperTest : AppTest() {
    @Before
    fun installDocuments() {
        // Both storage permissions are granted up front, so the screens find them already held.
        PaperDocs.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun shown(activity: Activity, id: Int): Boolean {
        // The view is read again after the wait, so the caller gets its state after waiting, for
        // use in an assertion.
        waitFor { activity.findViewById<View>(id).isShown }
        return activity.findViewById<View>(id).isShown
    }

    /** Uploads the document the screen holds, then orders its check (or reduce). */
    fun uploadAndOrder(check: PaperCheckActivity, name: String) {
        // The screen must show the upload button and the document's name before the upload starts.
        assertTrue(shown(check, R.id.tv_upload_file_upload))
        assertTrue(texts(check.window.decorView).contains(name))
        check.findViewById<View>(R.id.tv_upload_file_upload).performClick()
        // The check button is awaited as the sign that the upload went through.
        assertTrue(shown(check, R.id.tv_upload_file_check))
        check.findViewById<View>(R.id.tv_upload_file_check).performClick()
    }

    fun payScreenTexts() = texts(next(PayActivity::class.java).window.decorView)
}

class PaperPickTest : PaperTest() {
    @Test
    fun aDocumentPickedInTheWeChatTabUploadsAndReachesThePayScreen() {
        loginAs("paper-picker")
        // Only the QQ folder is granted beforehand; the WeChat folder is not, so the two tabs
        // start in different states.
        app.contentResolver.takePersistableUriPermission(tree(QQ), Intent.FLAG_GRANT_READ_URI_PERMISSION)
        JumpHelper.jump("ppw://jump/check?type=check&login=1")
        val check = next(PaperCheckActivity::class.java)
        check.findViewById<View>(R.id.tv_upload_file_select).performClick()
        // peek leaves the intent queued for next() and keeps it, so the list's result can be
        // routed back to the check screen later.
        val listIntent = shadowOf(app).peekNextStartedActivity()
        val list = next(PaperFileListActivity::class.java)
        list.findViewById<View>(R.id.tv_how_it_work).performClick()
        assertTrue(texts(next(DocNotFoundReasonActivity::class.java).window.decorView).contains("详情"))
        // The first two fragments are taken as the WeChat and QQ tabs; their views are used to
        // check each tab's own layouts.
        val (wechat, qq) = list.supportFragmentManager.fragments.take(2).map { it.requireView() }
        // The QQ folder, granted before, holds no Word document.
        list.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor { qq.findViewById<View>(R.id.empty_layout).isShown }
        assertTrue(qq.findViewById<View>(R.id.empty_layout).isShown)
        // The WeChat folder has no grant yet: its tip leads through the dialog to the folder picker.
        list.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        waitFor { wechat.findViewById<View>(R.id.not_grant_layout).isShown }
        wechat.findViewById<View>(R.id.tv_permission).performClick()
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_ok)
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // The picker answers with the WeChat tree, after which that tab must list its Word
        // documents.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, Intent().setData(tree(WECHAT)))
        val rows = wechat.findViewById<RecyclerView>(R.id.rv_list_file)
        waitFor { rows.childCount > 0 }
        // Each row's first text is taken as its file name; 论文.docx must be the only row.
        assertEquals(listOf("论文.docx"), (0 until rows.childCount).map { texts(rows.getChildAt(it))[0] })
        rows.getChildAt(0).performClick()
        assertTrue(list.isFinishing)
        // The list's result code and data are handed to the check screen by hand, together with
        // the intent saved above.
        shadowOf(check).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        uploadAndOrder(check, "论文.docx")
        // The picked document must reach the pay screen priced at 6.00元.
        assertTrue(payScreenTexts().contains("6.00元"))
    }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        waitFor { true }
    }
}

class PaperShareTest : PaperTest() {
    @Test
    fun aSharedDocumentUploadsAndReachesThePayScreen_ownFilesAndServerRefusals() {
        loginAs("paper-sharer")
        val send = Intent(Intent.ACTION_SEND).setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        // The share Intent with the Word type must resolve to exactly one activity,
        // PaperReceiveActivity.
        assertEquals(PaperReceiveActivity::class.java.name,
            app.packageManager.queryIntentActivities(send, 0).single().activityInfo.name)
        // A document from the app's own file provider is refused: the screen closes and starts
        // nothing.
        val own = launch(PaperReceiveActivity::class.java, Intent(send)
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ralvovio.paperwalk.fileprovider/download/a.docx")))
        assertTrue(own.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        // The same provider named with the user id before its authority is still the app's own.
        val ownForUser = launch(PaperReceiveActivity::class.java, Intent(send)
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://0@com.ralvovio.paperwalk.fileprovider/download/a.docx")))
        assertTrue(ownForUser.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        launch(PaperReceiveActivity::class.java, Intent(send).putExtra(Intent.EXTRA_STREAM, document(THESIS)))
        val check = next(PaperCheckActivity::class.java)
        assertTrue(shown(check, R.id.tv_upload_file_upload))
        // The first upload is refused: the toast shows the server's message and the status area
        // the upload-failed text; a second upload then goes through.
        backend.failNext("/paper/pub/article/checkUpload", 10002, "文件已损坏")
        check.findViewById<View>(R.id.tv_upload_file_upload).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(check.findViewById(R.id.layout_upload_status)).contains(check.getString(R.string.file_upload_fail)))
        uploadAndOrder(check, "thesis.docx")
        // The shared thesis.docx must show 3.00元, against 6.00元 for the picked document.
        assertTrue(payScreenTexts().contains("3.00元"))

        // A shared document that is gone by the time it is read: the read-failure toast, no crash.
        launch(PaperReceiveActivity::class.java, Intent(send).putExtra(Intent.EXTRA_STREAM, document("primary:Download/gone.docx")))
        next(PaperCheckActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.fileRead_fail) }
        assertEquals(app.getString(R.string.fileRead_fail), ShadowToast.getTextOfLatestToast())
    }
}

class PaperLoginFirstTest : PaperTest() {
    @Test
    fun aLoggedOutUploadOpensLoginFirst_thenAReduceShowsItsOfferAndPays() {
        // The check screen is launched directly with type reduce and a document, while no user is
        // logged in.
        val intent = Intent(app, PaperCheckActivity::class.java).putExtra("type", "reduce").setData(document(THESIS))
        val check = launch(PaperCheckActivity::class.java, intent)
        assertTrue(shown(check, R.id.tv_upload_file_upload))
        check.findViewById<View>(R.id.tv_upload_file_upload).performClick()
        // Tapping upload while logged out opens the login screen; loginAs then logs the user in
        // with that screen open.
        next(LoginActivity::class.java)
        loginAs("paper-late")
        // The upload resumes once logged in.
        assertTrue(shown(check, R.id.tv_upload_file_check))
        check.findViewById<View>(R.id.tv_upload_file_check).performClick()
        // A reduce order opens the reduce screen, which must show its 8.00元 offer before going on
        // to pay.
        val reduce = next(ReduceActivity::class.java)
        assertTrue(shown(reduce, R.id.btn_start_reduce))
        assertTrue(texts(reduce.window.decorView).any { it.contains("8.00元") })
        reduce.findViewById<View>(R.id.btn_start_reduce).performClick()
        assertTrue(payScreenTexts().contains("8.00元"))
    }
}
