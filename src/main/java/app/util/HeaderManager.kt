/*
 * Builds and caches request headers in a lazily filled map. The channel comes from the app's
 * MTA_CHANNEL manifest meta-data, alongside device and version fields and a stored ppu preference,
 * and the same values are also joined into a Cookie header. getHeaders fills the map when it is
 * null or empty, and clearHeaders drops it so the next call rebuilds it with fresh values.
 */
package app.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.ralvovio.paperwalk.App
import device.DeviceIdentifier
import java.util.HashMap

object HeaderManager {
    private var headers: HashMap<String, String>? = null

    fun fillHeaders() {
        var channel = "test"
        if (headers == null) {
            headers = HashMap<String, String>()
        }
        try {
            val info: ApplicationInfo = App.CONTEXT.packageManager
                .getApplicationInfo(App.CONTEXT.packageName, PackageManager.GET_META_DATA)
            // getString returns "test" when the key is missing; a null metaData throws, is caught,
            // and leaves the default.
            channel = info.metaData.getString("MTA_CHANNEL", "test")
        } catch (e: Exception) {
            Log.e("App", e.message, e)
        }
        if (headers != null) {
            val imei = DeviceIdentifier.getImei(App.CONTEXT)
            val appVersion = AppVersionInfo.getAppVersion()
            val osVersion = AppVersionInfo.getOsVersion()
            val model = AppVersionInfo.getBrand()
            val ppu by PreferenceDelegate("user_ppu", "")
            headers!!["os"] = "android"
            headers!!["imei"] = imei
            headers!!["appv"] = appVersion
            headers!!["osv"] = osVersion
            headers!!["model"] = model
            headers!!["pua"] = "app"
            headers!!["ppu"] = ppu
            headers!!["channel"] = channel
            headers!!["Cookie"] =
                "os=android; " + "imei=" + imei + "; " + "appv=" + appVersion + "; " + "osv=" + osVersion + "; " + "model=" + model + "; " + "pua=" + "app" + "; " + "ppu=" + ppu + "; " + "channel=" + channel
        }
    }

    fun getHeaders(): HashMap<String, String> {
        if (headers == null || headers!!.isEmpty()) {
            fillHeaders()
        }
        return headers!!
    }

    fun clearHeaders() {
        headers?.clear()
        headers = null
    }

}
