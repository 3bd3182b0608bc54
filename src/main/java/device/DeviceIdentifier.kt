package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceIdentifier {
    /**
     * Apps may no longer read the IMEI; the device's Android id stands in for it.
     */
    @SuppressLint("HardwareIds")
    fun getImei(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
