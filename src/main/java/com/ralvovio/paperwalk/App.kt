package com.ralvovio.paperwalk

import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.di.DiModules
import com.ycbjie.webviewlib.o_2
import helper.AppHelper
import initializer.AppInitializer
import router.Router
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.properties.Delegates

class App : Application() {

    companion object {
        /**
         * Reading CONTEXT before attachBaseContext assigns it throws IllegalStateException.
         */
        private var contextDelegate = Delegates.notNull<Context>()
        var CONTEXT: Context by contextDelegate
        private var processName: String? = null

        /**
         * 获取当前进程名
         */
        val processName2: String?
            get() {
                // Cached after the first read. A failed read leaves it empty, so the next call
                // reads the file again.
                if (TextUtils.isEmpty(processName)) {
                    processName = ""
                    var reader: BufferedReader? = null

                    try {
                        // cmdline holds the process name ended by a NUL byte. iso-8859-1 maps each
                        // byte to one char.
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
                            // Stops at the NUL terminator (0) or at end of stream (-1).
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

        fun isMainProcess(context: Context): Boolean {
            // Only the main process is named exactly after the package, so secondary processes
            // return false.
            return context.packageName == processName2
        }


    }

    override fun attachBaseContext(base: Context) {
        // Assigned before super so code running during attach can already read CONTEXT.
        CONTEXT = this
        super.attachBaseContext(base)
        AppHelper.attach(this)
        Log.d("Muy", "application attachBaseContext")
    }

    override fun onCreate() {
        super.onCreate()
        // Runs in every process, before the main-process check.
        fb.b_2.a {
            ab.a_2.a(this, this@App)
            g(DiModules.getModules())
        }
        // Routing and app initialisation run only in the main process.
        if (isMainProcess(this)) {
            Router.init(this)
            if (!AppHelper.isInstalled(this)) {
                o_2.c(this)
            }
            AppInitializer.initialize(this)
        }
        Log.d("Muy", "application create")
    }

    override fun onTerminate() {
        super.onTerminate()

    }

}
