/*
 * Feeds push messages into PaperIntentService as the push SDK would and follows them to a
 * notification. A payload with a link is forwarded as a started service that resolves to
 * PushIntentService. Running that service by hand posts one notification whose title and text come
 * from the payload. The notification's content intent opens the linked screen. A null payload is
 * expected to start no service and post nothing.
 */
package com.ralvovio.paperwalk.push

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import com.igexin.sdk.GTIntentService
import com.ralvovio.paperwalk.AppTest
import com.ralvovio.paperwalk.manager.PushIntentService
import com.ralvovio.paperwalk.ui.service.PaperIntentService
import com.ralvovio.paperwalk.ui.setting.about.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    /**
     * A getter, so each read, including those inside a wait, sees notifications posted since.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Hands a transmitted message to PaperIntentService as the push SDK does. */
    private fun transmit(payload: ByteArray?) {
        // getServiceInfo throws when the service is not declared in the manifest, so this also
        // checks registration.
        app.packageManager.getServiceInfo(ComponentName(app, PaperIntentService::class.java), 0) // registered
        Robolectric.buildIntentService(PaperIntentService::class.java,
            Intent(app, PaperIntentService::class.java).putExtra(GTIntentService.EXTRA_PAYLOAD, payload))
            .create().handleIntent()
    }

    @Test
    fun aPushedLinkPostsANotificationWhoseClickOpensTheLink() {
        transmit("""{"data":"ppw://jump/about","msg":"新功能上线","title":"通知"}""".toByteArray())
        val forward = shadowOf(app).nextStartedService
        val service = app.packageManager.resolveService(forward, 0)!!.serviceInfo
        assertEquals(PushIntentService::class.java.name, service.name)
        // Robolectric records started services without running them, so the forwarded intent is
        // run here.
        Robolectric.buildIntentService(PushIntentService::class.java, forward).create().handleIntent()
        waitFor { notifications.isNotEmpty() }
        val notification = notifications.single()
        assertEquals("通知", shadowOf(notification).contentTitle)
        assertEquals("新功能上线", shadowOf(notification).contentText)

        notification.contentIntent.send()
        var opened: Intent? = null
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(AboutActivity::class.java.name, opened!!.component!!.className)
    }

    @Test
    fun aMessageWithoutPayloadPostsNothing() {
        transmit(null)
        assertNull(shadowOf(app).nextStartedService)
        waitFor { false }
        assertTrue(notifications.isEmpty())
    }
}
