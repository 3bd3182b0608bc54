/*
 * Reads the app's version name, the Android release and the device brand, giving an empty string
 * when a value is null.
 */
package app.util

import android.os.Build
import com.ralvovio.paperwalk.App

object AppVersionInfo {
    fun getAppVersion(): String =
        App.CONTEXT.packageManager.getPackageInfo(App.CONTEXT.packageName, 0).versionName ?: ""

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getBrand(): String = Build.BRAND ?: ""
}
