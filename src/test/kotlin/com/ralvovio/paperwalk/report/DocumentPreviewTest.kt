/*
 * Covers the document screen that downloads and shows a report. A ready report is shown with the
 * download icon and no loading bar. One still in progress is polled until ready, and an unknown
 * report ends in the error view. A retry still queued after the screen is destroyed must not touch
 * its views. The helpers open the screen by deep link after granting storage permissions and read
 * the reader view's text as one joined string.
 */
package com.ralvovio.paperwalk.report

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.document.DocumentPreviewActivity
import helper.JumpHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The document screen opened from a report's link, showing the report once it is downloaded. */
fun AppTest.openDocument(reportNo: String): DocumentPreviewActivity {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    JumpHelper.jump("ppw://jump/document?reportNo=$reportNo")
    return next(DocumentPreviewActivity::class.java)
}

/**
 * All texts under the reader view joined with commas, so a contains check finds a sentence
 * whichever child view holds it.
 */
fun shownText(screen: DocumentPreviewActivity) = AppTest.texts(screen.findViewById<FrameLayout>(R.id.view_file_reader)).joinToString()

class DocumentPreviewTest : AppTest() {
    @Test
    fun aReadyReportDownloadsAndShows() {
        loginAs("doc-user")
        val report = paidReport("一篇准备好的论文。它讲了三件事。")
        backend.markReady(report)
        val screen = openDocument(report)
        waitFor { shownText(screen).contains("它讲了三件事") }
        assertTrue(shownText(screen), shownText(screen).contains("它讲了三件事"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_download).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun aReportInProgressWaitsAndPollsAgain() {
        loginAs("doc-user")
        val report = paidReport("一篇还在检测的论文。")
        val screen = openDocument(report)
        // The loading bar is up while the first answer is still in progress.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.pb_loading).visibility)
        // the first answer is "in progress"; 2 s later the second poll finds it ready
        waitFor { shownText(screen).contains("还在检测") }
        assertTrue(shownText(screen).contains("还在检测"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun aReportThatNeverGetsReadyEndsInTheErrorViewAfterThreeRetries() {
        loginAs("doc-user")
        // R-none is a report number the backend never makes ready, so every retry fails.
        val screen = openDocument("R-none")
        waitFor { screen.findViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.error_layout).visibility)
    }

    @Test
    fun theDelayedReopenDoesNotRunAfterTheScreenIsDestroyed() {
        loginAs("doc-user")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(DocumentPreviewActivity::class.java,
            android.content.Intent(app, DocumentPreviewActivity::class.java).putExtra("reportNo", "R-none")).setup()
        controller.get().openDocument("/nowhere/report.xyz") // the reader refuses it: a retry in 1 s
        // The screen is destroyed before the 1 s retry is due; idling 2 s then runs anything still
        // queued, and the hidden tip shows the retry changed nothing.
        controller.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.tv_tip).visibility)
    }
}
