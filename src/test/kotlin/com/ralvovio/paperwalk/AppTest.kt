package com.ralvovio.paperwalk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import app.util.HeaderManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Base of the app's tests: the app runs under Robolectric from its manifest, against the backend
 * stand-in started once per JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @After
    fun resetApp() {
        stopKoin()
        // ARouter keeps its state in statics; only its debug mode may destroy it.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable")
            .apply { isAccessible = true }.setBoolean(null, false)
        HeaderManager.clearHeaders()
    }

    /** Runs the main looper, and waits for background work, until [done] holds or 10 s pass. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /** The activity the app started last, created and shown as Android would. */
    fun <T : Activity> next(type: Class<T>): T = nextController(type).get()

    /** The same, with its controller (for recreating it). */
    fun <T : Activity> nextController(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        check(intent?.component?.className == type.name) { "started ${intent?.component}, not ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun loginAs(wechatCode: String): String {
        val ppu = backend.loginToken(wechatCode)
        com.ralvovio.paperwalk.service.AppService.getLoginService()
            .loginresult(com.ralvovio.paperwalk.model.UserLoginInfo(null, ppu, null))
        return ppu
    }

    companion object {
        val backend: BackendServer by lazy {
            BackendServer.start().also { System.setProperty("paperwalk.api.url", it.baseUrl()) }
        }

        init {
            backend
        }

        /** The visible texts of a view tree, in order. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
