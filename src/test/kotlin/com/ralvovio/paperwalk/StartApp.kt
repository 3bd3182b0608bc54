package com.ralvovio.paperwalk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.ralvovio.paperwalk.ui.home.HomeActivity
import com.ralvovio.paperwalk.ui.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): launches the launcher activity as Android does, with the backend
 * stand-in running, lets the splash pass, prints the texts of the screen it shows and writes a
 * screenshot. With -Ddeeplink=ppw://jump/... the link is then delivered to the app as a tapped
 * link is, and the screen it opens is shown instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        launch(SplashActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        var screen: Activity = next(HomeActivity::class.java)
        System.getProperty("deeplink")?.takeIf { it.isNotEmpty() }?.let { link ->
            app.sendBroadcast(Intent("com.ralvovio.paperwalk.notification.PushClick")
                .setPackage(app.packageName).putExtra("EXTRA_INTENT_PUSH_LINK", link))
            var intent: Intent? = null
            waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent!!.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
        }
        waitFor { false.also { Thread.sleep(100) } }
        val decor = screen.window.decorView
        println("Screen: ${screen.javaClass.name}")
        texts(decor).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot", "target/screenshot.png")).absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $out")
    }
}
