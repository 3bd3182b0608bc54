package util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** Whether the device has a network connection. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
