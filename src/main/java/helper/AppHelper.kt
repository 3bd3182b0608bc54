package helper

import android.app.Application
import android.content.Context
import com.tencent.smtt.sdk.QbSdk

object AppHelper {
    lateinit var application: Application
        private set

    fun attach(app: Application) {
        application = app
    }

    /** Whether the X5 web core is already set up, so that it needs no initialisation. */
    fun isInstalled(context: Context): Boolean = QbSdk.isTbsCoreInited()
}
