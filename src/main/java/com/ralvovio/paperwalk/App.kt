/*
 * Sets up process-wide state for the app: attachBaseContext stores the application in a static
 * Context, then onCreate starts Koin and installs refresh defaults in every process, while
 * routing, web setup and the app initializer run only in the main process. The process name comes
 * from the platform on Android 9 and later, and otherwise from /proc, cached once it reads as
 * non-empty. Push messages posted through sendMessage are handled on the main looper and turned
 * into notifications whose tap sends a broadcast carrying the message's data.
 */
package com.ralvovio.paperwalk

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import com.ralvovio.paperwalk.model.PushData
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.di.DiModules
import com.ycbjie.webviewlib.X5WebUtils
import helper.AppHelper
import initializer.AppInitializer
import router.Router
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    companion object {
        /**
         * Reading CONTEXT before attachBaseContext assigns it throws IllegalStateException from
         * the notNull delegate.
         */
        private var contextDelegate = Delegates.notNull<Context>()
        var CONTEXT: Context by contextDelegate
        private var processName: String? = null

        /**
         * 获取当前进程名
         */
        val currentProcessName: String?
            get() {
                // Android 9 and later name the process directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return getProcessName()
                // The cache counts as missing while empty, so a failed read leaves "" and the file
                // is read again on the next call.
                if (TextUtils.isEmpty(processName)) {
                    processName = ""
                    var reader: BufferedReader? = null

                    try {
                        // ISO-8859-1 maps each byte to one char in the range 0 to 255, so the
                        // bytes of cmdline come through unchanged.
                        reader = BufferedReader(
                            InputStreamReader(
                                FileInputStream(
                                    "/proc/" + Process.myPid() + "/cmdline"
                                ), "iso-8859-1"
                            )
                        )
                        val sb = StringBuilder()
                        var c: Int

                        while (true) {
                            c = reader.read()
                            // cmdline holds NUL-separated arguments, so reading stops at the first
                            // 0 byte or at end of stream (-1), which keeps only the process name.
                            if (c <= 0)
                                break
                            sb.append(c.toChar())
                        }

                        sb.trimToSize()
                        processName = sb.toString()
                    } catch (e: Exception) {
                        Log.e("TAG", "read process name error", e)
                    } finally {
                        try {
                            reader?.close()
                        } catch (e: IOException) {
                            Log.e("TAG", "close stream error", e)
                        }

                    }
                }

                return processName
            }

        private val pushHandler by lazy {
            // Returning true marks every message as handled; a message whose obj is not PushData
            // is dropped without a notification.
            Handler(Looper.getMainLooper()) { msg -> (msg.obj as? PushData)?.let { notifyPush(it) }; true }
        }

        /**
         * Shows a pushed message as a notification; tapping it broadcasts the message's link to
         * PaperPushReceiver.
         */
        fun sendMessage(msg: Message) {
            pushHandler.sendMessage(msg)
        }

        private fun notifyPush(pushData: PushData) {
            val manager = CONTEXT.getSystemService(NotificationManager::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist on Android 8 and later before notify; creating it again
                // with the same id does not add a second channel.
                manager.createNotificationChannel(NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT))
            }
            val click = Intent("com.ralvovio.paperwalk.notification.PushClick")
                .setPackage(CONTEXT.packageName).putExtra("EXTRA_INTENT_PUSH_LINK", pushData.data)
            // The truncated time serves as both request code and notification id, so each
            // notification gets its own PendingIntent and keeps its own extras. Two pushes in the
            // same millisecond share an id, and the later one replaces the earlier.
            val id = System.currentTimeMillis().toInt()
            val notification = NotificationCompat.Builder(CONTEXT, "push")
                .setSmallIcon(CONTEXT.applicationInfo.icon)
                .setContentTitle(pushData.title)
                .setContentText(pushData.msg)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(CONTEXT, id, click,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
            manager.notify(id, notification)
        }

        fun isMainProcess(context: Context): Boolean {
            // The main process is named after the package, while secondary processes have a suffix
            // after it, so they return false.
            return context.packageName == currentProcessName
        }


    }

    override fun attachBaseContext(base: Context) {
        // Assigned before super so that code running during attach can already read CONTEXT.
        CONTEXT = this
        super.attachBaseContext(base)
        AppHelper.attach(this)
        Log.d("Muy", "application attachBaseContext")
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(DiModules.getModules())
        }
        app.ui.loadmore.RefreshDefaults.install()
        // Everything above this check runs in every process of the app; the block below runs only
        // in the main one.
        if (isMainProcess(this)) {
            Router.init(this)
            if (!AppHelper.isInstalled(this)) {
                X5WebUtils.init(this)
            }
            AppInitializer.initialize(this)
        }
        Log.d("Muy", "application create")
    }

    override fun onTerminate() {
        super.onTerminate()

    }

}
